/*
 * Empty serializable output type for INetSDK.LoginWithHighLevelSecurity.
 */
package com.company.NetSDK;

import java.io.Serializable;

public final class NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY implements Serializable {
}
