/*
 * Input for INetSDK.GetDevWifiListInfo, holding one fixed 64-byte buffer.
 */
package com.company.NetSDK;

public final class NET_IN_GET_DEV_WIFI_LIST {
    public final byte[] data = new byte[64];
}
