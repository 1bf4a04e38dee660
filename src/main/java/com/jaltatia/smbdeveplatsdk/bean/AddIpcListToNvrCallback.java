/*
 * Callback carrying an integer error code and a list of AddIpcResult entries.
 */
package com.jaltatia.smbdeveplatsdk.bean;

import java.util.ArrayList;

public interface AddIpcListToNvrCallback {
    void callback(int error, ArrayList<AddIpcResult> resultList);
}
