/*
 * Callback carrying an error code, date and time LorvaTecSDKOsdTimeInfo objects, font info and a
 * label list.
 */
package com.jaltatia.smbdeveplatsdk.bean;

import java.util.ArrayList;

public interface GetDeviceOsdInfoCallback {
    void callback(int error, LorvaTecSDKOsdTimeInfo dateInfo, LorvaTecSDKOsdTimeInfo timeInfo, LorvaTecSDKOSDFontInfo fontInfo, ArrayList<LorvaTecSDKOSDLabelInfo> labelInfo);
}
