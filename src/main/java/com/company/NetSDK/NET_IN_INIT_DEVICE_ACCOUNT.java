/*
 * Input for InitDevAccount and InitDevAccountByIP, with final buffers of 40, 128 and 128 bytes.
 */
package com.company.NetSDK;

import java.io.Serializable;

public final class NET_IN_INIT_DEVICE_ACCOUNT implements Serializable {
    public final byte[] userName = new byte[40];
    public final byte[] password = new byte[128];
    public final byte[] passwordCheck = new byte[128];
}
