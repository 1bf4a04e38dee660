/*
 * Callback carrying an integer error code and a list of LorvaTecSDKSdCardInfo entries.
 */
package com.jaltatia.smbdeveplatsdk.bean;

import java.util.ArrayList;

public interface GetSdCardInfoCallback {
    void callback(int error, ArrayList<LorvaTecSDKSdCardInfo> sdDevList);
}
