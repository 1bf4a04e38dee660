/*
 * Output for GetDevWifiListInfo; the constructor fills all 128 slots, so no entry is null.
 */
package com.company.NetSDK;

import wifi.WifiEntry;

public final class NET_OUT_GET_DEV_WIFI_LIST {
    public final WifiEntry[] wifiList = new WifiEntry[128];

    public NET_OUT_GET_DEV_WIFI_LIST() {
        for (int i = 0; i < 128; i++) {
            wifiList[i] = new WifiEntry();
        }
    }
}
