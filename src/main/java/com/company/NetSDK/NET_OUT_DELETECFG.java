/*
 * Empty serializable output type for INetSDK.DelMobileSubscribe.
 */
package com.company.NetSDK;

import java.io.Serializable;

public final class NET_OUT_DELETECFG implements Serializable {
}
