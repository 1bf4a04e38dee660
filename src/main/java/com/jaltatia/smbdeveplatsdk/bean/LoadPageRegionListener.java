/*
 * Listener receiving an integer error code, a total count and a LorvaTecSDKRegionBean list.
 */
package com.jaltatia.smbdeveplatsdk.bean;

import java.util.ArrayList;

public interface LoadPageRegionListener {
    void onRegionLoad(int error, int total, ArrayList<LorvaTecSDKRegionBean> resultList);
}
