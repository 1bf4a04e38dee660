// Stand-in for the camera cloud SDK's device bean (com.videogo.openapi.bean), read from its device store.
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

public class EZDeviceInfo {
    private final EZConstants.EZTalkbackCapability talk;
    private final boolean ptz;

    public EZDeviceInfo(EZConstants.EZTalkbackCapability talk, boolean ptz) {
        this.talk = talk;
        this.ptz = ptz;
    }

    public EZConstants.EZTalkbackCapability isSupportTalk() {
        return talk;
    }

    public boolean isSupportPTZ() {
        return ptz;
    }
}
