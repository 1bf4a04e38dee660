/*
 * Empty serializable output type for InitDevAccount and InitDevAccountByIP.
 */
package com.company.NetSDK;

import java.io.Serializable;

public final class NET_OUT_INIT_DEVICE_ACCOUNT implements Serializable {
}
