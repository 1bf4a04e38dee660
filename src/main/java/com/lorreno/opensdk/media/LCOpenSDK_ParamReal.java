/*
 * Parameters for live play: the shared fields plus bateMode, whether audio opens, and imageSize,
 * all fixed by the constructor.
 */
package com.lorreno.opensdk.media;

public class LCOpenSDK_ParamReal extends LCOpenSDK_PlayParam {
    private final int bateMode;
    private final boolean isOpenAudio;
    private final int imageSize;
    /**
     * Not final, yet no constructor argument sets them, so they start as "" and false.
     */
    private String devLoginPassword = "";
    private boolean isSupportVideoTalk = false;

    public LCOpenSDK_ParamReal(String accessToken, String deviceID, int channelId, String psk, String playToken,
                               int bateMode, boolean isOpt, boolean isOpenAudio, int imageSize, String productId,
                               boolean tlsEnable) {
        super(accessToken, deviceID, channelId, psk, playToken, isOpt, productId, tlsEnable);
        this.bateMode = bateMode;
        this.isOpenAudio = isOpenAudio;
        this.imageSize = imageSize;
    }

    public int getBateMode() {
        return bateMode;
    }

    public boolean isOpenAudio() {
        return isOpenAudio;
    }

    public int getImageSize() {
        return imageSize;
    }

    public String getDevLoginPassword() {
        return devLoginPassword;
    }

    public boolean isSupportVideoTalk() {
        return isSupportVideoTalk;
    }
}
