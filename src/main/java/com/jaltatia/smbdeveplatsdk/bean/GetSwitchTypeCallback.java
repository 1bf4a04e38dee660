/*
 * Callback carrying an integer error code plus two integers, gear and switchSingle.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface GetSwitchTypeCallback {
    void callback(int error, int gear, int switchSingle);
}
