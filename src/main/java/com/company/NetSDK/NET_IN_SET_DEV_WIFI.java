package com.company.NetSDK;

/**
 * Buffers are final and fixed-size, including four 32-byte wifiInfos entries. Only count can be
 * reassigned.
 */
public final class NET_IN_SET_DEV_WIFI {
    public final byte[] ssid = new byte[64];
    public final byte[] wifiPassword = new byte[36];
    public final byte[][] wifiInfos = new byte[4][32];
    public int count;
    public final byte[] options = new byte[128];
}
