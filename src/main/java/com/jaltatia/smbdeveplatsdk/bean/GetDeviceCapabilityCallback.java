/*
 * Callback carrying an integer error code and one LorvaTecSDKModuleSpec result.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface GetDeviceCapabilityCallback {
    void callback(int error, LorvaTecSDKModuleSpec moduleSpec);
}
