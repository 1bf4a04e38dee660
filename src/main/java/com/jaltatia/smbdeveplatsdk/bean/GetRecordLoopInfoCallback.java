/*
 * Callback carrying an integer error code and one boolean isLoop flag.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface GetRecordLoopInfoCallback {
    void callback(int error, boolean isLoop);
}
