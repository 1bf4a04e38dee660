/*
 * Callback carrying only an integer error code, with no result data.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface ErrorCodeCallback {
    void callback(int error);
}
