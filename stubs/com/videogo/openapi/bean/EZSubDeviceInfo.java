// Stand-in for the camera cloud SDK's camera bean (com.videogo.openapi.bean), sent with player message 100.
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

public class EZSubDeviceInfo extends EZDeviceInfo {
    public EZSubDeviceInfo(EZConstants.EZTalkbackCapability talk, boolean ptz) {
        super(talk, ptz);
    }
}
