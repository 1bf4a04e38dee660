/*
 * Callback carrying an integer error code and one boolean isPtzSupport flag.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface GetPtzSupportCapabilityCallback {
    void callback(int error, boolean isPtzSupport);
}
