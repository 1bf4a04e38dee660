/*
 * Holds 256 fixed 64-byte address slots for INetSDK.SearchDevicesByIPs.
 */
package com.company.NetSDK;

import java.io.Serializable;

public final class DEVICE_IP_SEARCH_INFO implements Serializable {
    public final byte[][] ipAddresses = new byte[256][64];
}
