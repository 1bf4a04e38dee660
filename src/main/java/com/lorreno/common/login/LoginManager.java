/*
 * Eager singleton; getErrNo ignores deviceId and returns the library's global last error with the
 * sign bit cleared, so the result is never negative.
 */
package com.lorreno.common.login;

import com.company.NetSDK.INetSDK;

/**
 * The device library's logins; getErrNo gives the error of the last failed one.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public int getErrNo(String deviceId) {
        return INetSDK.GetLastError() & 0x7fffffff;
    }
}
