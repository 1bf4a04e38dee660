/*
 * Callback carrying an integer error code and one LorvaTecSDKPtzCapability result.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface GetPtzCapabilityCallback {
    void callback(int error, LorvaTecSDKPtzCapability ptzcaplistDTO);
}
