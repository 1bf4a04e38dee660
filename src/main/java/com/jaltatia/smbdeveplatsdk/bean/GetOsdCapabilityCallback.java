/*
 * Callback carrying an integer error code and one LorvaTecSDKOsdCapability result.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface GetOsdCapabilityCallback {
    void callback(int error, LorvaTecSDKOsdCapability caplistDTO);
}
