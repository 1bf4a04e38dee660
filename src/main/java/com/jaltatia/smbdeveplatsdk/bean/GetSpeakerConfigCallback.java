/*
 * Callback carrying an integer error code and one LorvaTecSDKSpeakerConfig result.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface GetSpeakerConfigCallback {
    void callback(int error, LorvaTecSDKSpeakerConfig speakerConfig);
}
