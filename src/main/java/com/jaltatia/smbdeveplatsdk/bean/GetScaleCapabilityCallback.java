/*
 * Callback carrying an integer error code and a list of LorvaTecSDKPlaybackScaleCapability
 * entries.
 */
package com.jaltatia.smbdeveplatsdk.bean;

import java.util.ArrayList;

public interface GetScaleCapabilityCallback {
    void callback(int error, ArrayList<LorvaTecSDKPlaybackScaleCapability> playbackScaleCapabilityList);
}
