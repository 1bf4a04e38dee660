/*
 * Callback carrying an integer error code and one LorvaTecSDKMicrophoneCapability result.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface GetMicrophoneCapabilityCallback {
    void callback(int error, LorvaTecSDKMicrophoneCapability microphoneCapability);
}
