/*
 * Immutable pair of an SSID and an encryption code, built from the device library's WifiEntry
 * records by list(). Only non-empty SSIDs become entries, in the order of the source array.
 */
package com.lorreno.opensdk.searchwifi;

import java.util.ArrayList;

import wifi.WifiEntry;

/**
 * A Wi-Fi network: its SSID and the device library's encryption type. The scan lists hold these.
 */
public class WlanInfo {
    private final String wlanSSID;
    private final int wlanEncry;

    public WlanInfo(String wlanSSID, int wlanEncry) {
        this.wlanSSID = wlanSSID;
        this.wlanEncry = wlanEncry;
    }

    public String getWlanSSID() {
        return wlanSSID;
    }

    public int getWlanEncry() {
        return wlanEncry;
    }

    /**
     * The networks among the first count entries, skipping empty slots.
     */
    public static ArrayList<Object> list(WifiEntry[] entries, int count) {
        ArrayList<Object> list = new ArrayList<>();
        // Bounded by both count and the array length, so a count larger than the array cannot
        // index past its end.
        for (int i = 0; i < count && i < entries.length; i++) {
            // trim() strips leading and trailing characters up to space, NUL padding included, so
            // an all-padding slot becomes empty and is skipped.
            String ssid = new String(entries[i].ssid).trim();
            if (!ssid.isEmpty()) {
                list.add(new WlanInfo(ssid, entries[i].encryption));
            }
        }
        return list;
    }
}
