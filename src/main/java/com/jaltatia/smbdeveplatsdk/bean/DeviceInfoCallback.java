/*
 * Callback carrying an integer error code and a list of LorvaTecSDKDeviceFailInfo entries.
 */
package com.jaltatia.smbdeveplatsdk.bean;

import java.util.ArrayList;

public interface DeviceInfoCallback {
    void callback(int error, ArrayList<LorvaTecSDKDeviceFailInfo> failInfoList);
}
