/*
 * Empty serializable output type for INetSDK.StartSearchDevicesEx.
 */
package com.company.NetSDK;

import java.io.Serializable;

public final class NET_OUT_STARTSERACH_DEVICE implements Serializable {
}
