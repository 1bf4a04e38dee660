/*
 * Callback carrying an integer error code and one LorvaTecSDKMotorCapability result.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface GetMotorCapabilityCallback {
    void callback(int error, LorvaTecSDKMotorCapability motorCapability);
}
