// Stand-in for the camera cloud SDK's overseas entry (com.videogo.openapi.EZGlobalSDK): the same SDK, set up
// for the overseas server that setServerUrl names.
package com.videogo.openapi;

import android.app.Application;

public class EZGlobalSDK extends EZOpenSDK {
    public static boolean initLib(Application application, String appKey) {
        return init(new EZGlobalSDK(), application, appKey);
    }

    public static EZGlobalSDK getInstance() {
        if (!(instance instanceof EZGlobalSDK)) {
            instance = new EZGlobalSDK();
        }
        return (EZGlobalSDK) instance;
    }
}
