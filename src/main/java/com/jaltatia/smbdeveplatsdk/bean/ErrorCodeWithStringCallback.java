/*
 * Callback carrying an integer error code together with a String payload.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface ErrorCodeWithStringCallback {
    void callback(int error, String data);
}
