package com.company.NetSDK;

import java.io.Serializable;

/**
 * Passed to SetMobileSubscribe; declares no fields.
 */
public final class NET_MOBILE_PUSH_NOTIFY implements Serializable {
}
