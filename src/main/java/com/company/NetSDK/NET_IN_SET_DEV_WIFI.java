package com.company.NetSDK;

/**
 * Buffers are final and fixed-size, including four 32-byte keys entries. Only encryption can be
 * reassigned.
 */
public final class NET_IN_SET_DEV_WIFI {
    public final byte[] ip = new byte[64];
    public final byte[] ssid = new byte[36];
    public final byte[][] keys = new byte[4][32];
    public int encryption;
    public final byte[] wpaKeys = new byte[128];
}
