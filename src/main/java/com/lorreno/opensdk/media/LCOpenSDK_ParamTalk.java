/*
 * Parameters for voice talk: the shared fields plus talkType, which LCOpenSDK_Talk.playTalk puts
 * into the talk URL right after "/talk/".
 */
package com.lorreno.opensdk.media;

public class LCOpenSDK_ParamTalk extends LCOpenSDK_PlayParam {
    private final String talkType;

    public LCOpenSDK_ParamTalk(String accessToken, String deviceID, int channelId, String psk, String playToken,
                               boolean isOpt, String talkType, String productId, boolean tlsEnable) {
        super(accessToken, deviceID, channelId, psk, playToken, isOpt, productId, tlsEnable);
        this.talkType = talkType;
    }

    public String getTalkType() {
        return talkType;
    }
}
