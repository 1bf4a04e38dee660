/*
 * Empty serializable settings type passed to INetSDK.LogOpen.
 */
package com.company.NetSDK;

import java.io.Serializable;

public final class LOG_SET_PRINT_INFO implements Serializable {
}
