/*
 * Callback carrying an integer error code and one boolean isMask flag.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface GetMaskInfoCallback {
    void callback(int error, boolean isMask);
}
