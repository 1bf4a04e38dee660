// Stand-in for the camera cloud SDK's stream details (com.videogo.openapi.bean), answered by a playing player.
package com.videogo.openapi.bean;

public class EZVideoDetailInfo {
    private final int videoWidth;
    private final int videoHeight;
    private final String videoEncodeType;
    private final int videoLevel;

    public EZVideoDetailInfo(int videoWidth, int videoHeight, String videoEncodeType, int videoLevel) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoEncodeType = videoEncodeType;
        this.videoLevel = videoLevel;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public String getVideoEncodeType() {
        return videoEncodeType;
    }

    public int getVideoLevel() {
        return videoLevel;
    }
}
