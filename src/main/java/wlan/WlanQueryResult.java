/*
 * The constructor fills all 64 slots with fresh WifiEntry objects, so no slot is ever null; count,
 * not the array length, tells how many slots are in use.
 */
package wlan;

import wifi.WifiEntry;

/**
 * The networks a device sees, filled by QueryDevInfo type 25 and GetDevConfig 88: the first count
 * entries hold them.
 */
public final class WlanQueryResult {
    public final int version;
    public int count;
    public final WifiEntry[] entries = new WifiEntry[64];

    public WlanQueryResult(int version) {
        this.version = version;
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new WifiEntry();
        }
    }
}
