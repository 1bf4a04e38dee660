/*
 * Callback carrying an integer error code, a resultSize count and a LorvaTecSDKDeviceBean list.
 */
package com.jaltatia.smbdeveplatsdk.bean;

import java.util.ArrayList;

public interface GetDeviceListCallback {
    void callback(int error, int resultSize, ArrayList<LorvaTecSDKDeviceBean> deviceBean);
}
