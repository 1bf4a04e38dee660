/*
 * Callback carrying an integer error code and one boolean isDisplay flag.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface GetFontDisplayCallback {
    void callback(int error, boolean isDisplay);
}
