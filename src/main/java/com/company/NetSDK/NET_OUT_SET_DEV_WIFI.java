/*
 * Empty output type for INetSDK.SetDevWifiInfo, with no fields.
 */
package com.company.NetSDK;

public final class NET_OUT_SET_DEV_WIFI {
}
