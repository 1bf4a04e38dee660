/*
 * Empty abstract serializable type, declaring no fields or methods.
 */
package com.company.NetSDK;

import java.io.Serializable;

public abstract class DEVICE_NET_INFO_EX implements Serializable {
}
