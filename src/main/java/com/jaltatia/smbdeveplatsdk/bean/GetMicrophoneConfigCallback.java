/*
 * Callback carrying an integer error code and one LorvaTecSDKMicrophoneConfig result.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface GetMicrophoneConfigCallback {
    void callback(int error, LorvaTecSDKMicrophoneConfig microphoneConfig);
}
