/*
 * Callback carrying an integer error code and one LorvaTecSDKDeviceBean result.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface GetDeviceDetailsCallback {
    void callback(int error, LorvaTecSDKDeviceBean deviceData);
}
