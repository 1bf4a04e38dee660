/*
 * Callback carrying an error code, a boolean talk flag, and the microphone and speaker capability
 * objects.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface GetTalkCapabilityCallback {
    void callback(int error, boolean talkCapability, LorvaTecSDKMicrophoneCapability microphoneCapability, LorvaTecSDKSpeakerCapability speakerCapability);
}
