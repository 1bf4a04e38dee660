/*
 * Callback carrying an integer error code and a list of LorvaTecSDKDeviceStreamInfo entries.
 */
package com.jaltatia.smbdeveplatsdk.bean;

import java.util.ArrayList;

public interface GetDeviceVideoInfoCallback {
    void callback(int error, ArrayList<LorvaTecSDKDeviceStreamInfo> InfoList);
}
