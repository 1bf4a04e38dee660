/*
 * Empty serializable input type for INetSDK.StartSearchDevicesEx.
 */
package com.company.NetSDK;

import java.io.Serializable;

public final class NET_IN_STARTSERACH_DEVICE implements Serializable {
}
