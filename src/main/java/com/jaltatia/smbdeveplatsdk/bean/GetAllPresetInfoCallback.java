/*
 * Callback carrying an integer error code and a list of LorvaTecSDKPresetInfo entries.
 */
package com.jaltatia.smbdeveplatsdk.bean;

import java.util.ArrayList;

public interface GetAllPresetInfoCallback {
    void callback(int error, ArrayList<LorvaTecSDKPresetInfo> presetInfoList);
}
