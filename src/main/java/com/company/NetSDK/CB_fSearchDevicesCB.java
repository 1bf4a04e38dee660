/*
 * Single abstract method, so a Java lambda can implement it.
 */
package com.company.NetSDK;

/**
 * Callback of SearchDevicesByIPs, called once for each device found.
 */
public interface CB_fSearchDevicesCB {
    void invoke(DEVICE_NET_INFO_EX deviceInfo);
}
