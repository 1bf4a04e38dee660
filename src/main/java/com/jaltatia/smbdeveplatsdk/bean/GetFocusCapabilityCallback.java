/*
 * Callback carrying an error code, a boolean focusStatus and an Integer list named focusLeft.
 */
package com.jaltatia.smbdeveplatsdk.bean;

import java.util.ArrayList;

public interface GetFocusCapabilityCallback {
    void callback(int error, boolean focusStatus, ArrayList<Integer> focusLeft);
}
