/*
 * Input for LoginWithHighLevelSecurity; its three 64-byte buffers are final, so callers fill them
 * in place.
 */
package com.company.NetSDK;

import java.io.Serializable;

public final class NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY implements Serializable {
    public final byte[] ip = new byte[64];
    public final byte[] userName = new byte[64];
    public final byte[] password = new byte[64];
}
