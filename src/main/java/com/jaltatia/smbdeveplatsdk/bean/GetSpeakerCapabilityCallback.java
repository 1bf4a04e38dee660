/*
 * Callback carrying an integer error code and one LorvaTecSDKSpeakerCapability result.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface GetSpeakerCapabilityCallback {
    void callback(int error, LorvaTecSDKSpeakerCapability speakerCapability);
}
