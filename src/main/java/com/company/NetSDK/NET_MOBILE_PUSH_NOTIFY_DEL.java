/*
 * Empty serializable argument type for INetSDK.DelMobileSubscribe.
 */
package com.company.NetSDK;

import java.io.Serializable;

public final class NET_MOBILE_PUSH_NOTIFY_DEL implements Serializable {
}
