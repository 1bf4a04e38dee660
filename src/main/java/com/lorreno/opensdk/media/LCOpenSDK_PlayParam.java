/*
 * The base for all play parameter types. All eight fields are final and set once by the protected
 * constructor, so they cannot change after creation, and a subclass must pass every value up. The
 * getters return the stored values as given, and nothing here checks for null or empty values. The
 * talk and cloud code read the token, device id, channel, psk and tlsEnable from here.
 */
package com.lorreno.opensdk.media;

/**
 * Fields every play, playback and talk parameter carries.
 */
public abstract class LCOpenSDK_PlayParam {
    private final String accessToken;
    private final String deviceID;
    private final int channelId;
    private final String psk;
    private final String playToken;
    private final boolean isOpt;
    private final String productId;
    private final boolean tlsEnable;

    protected LCOpenSDK_PlayParam(String accessToken, String deviceID, int channelId, String psk,
                                  String playToken, boolean isOpt, String productId, boolean tlsEnable) {
        this.accessToken = accessToken;
        this.deviceID = deviceID;
        this.channelId = channelId;
        this.psk = psk;
        this.playToken = playToken;
        this.isOpt = isOpt;
        this.productId = productId;
        this.tlsEnable = tlsEnable;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getPsk() {
        return psk;
    }

    public String getPlayToken() {
        return playToken;
    }

    public boolean isOpt() {
        return isOpt;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isTlsEnable() {
        return tlsEnable;
    }
}
