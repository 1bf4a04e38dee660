/*
 * Callback carrying an integer error code and one LorvaTecSDKFishEyeCapability result.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface GetFishEyeCapabilityCallback {
    void callback(int error, LorvaTecSDKFishEyeCapability fishEyeCapability);
}
