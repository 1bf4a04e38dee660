/*
 * Callback carrying an integer error code and a list of LorvaTecSDKDeviceBindStatusInfo entries.
 */
package com.jaltatia.smbdeveplatsdk.bean;

import java.util.ArrayList;

public interface GetDevicesBindStatusCallback {
    void callback(int error, ArrayList<LorvaTecSDKDeviceBindStatusInfo> deviceBindStatusInfoArr);
}
