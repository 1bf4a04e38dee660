/*
 * Mutable holder of what a live play is started with: account and play tokens, device, channel,
 * decrypt key and device login password, stream settings and the platform. Every setter returns
 * this for chaining, except setPlatForm, which returns void and so cannot end a chain. toString
 * leaves out token, decryptKey, devLoginPassword and playToken, so logging the object does not
 * print them.
 */
package com.lorreno.opensdk.media.realtime;

/**
 * What a live play was started with, kept for its retries and replays; the setters chain.
 */
public class RealPlayParameter {
    private String token;
    private String deviceID;
    private String decryptKey;
    private String devLoginPassword;
    private int channelID;
    /**
     * Name kept as spelled; stored without range checks and defaults to 0.
     */
    private int bateMode;
    /**
     * Read through getIsOpt, not isOpt, so bean-style readers see a property named isOpt.
     */
    private boolean isOpt;
    private String playToken;
    private boolean openAudio;
    /**
     * Defaults to 0 rather than a negative value, so an unset size is still a real number when
     * read back.
     */
    private int imageSize;
    private String productId;
    private boolean tlsEnable;
    /**
     * Starts at -1 so an unset platform can be told apart from any platform 0.
     */
    private int platForm = -1;

    public String getToken() {
        return token;
    }

    /**
     * Returns this, e.g. new
     * RealPlayParameter().setToken(t).setDeviceID(d).setChannelID(0).setOpenAudio(true).
     */
    public RealPlayParameter setToken(String token) {
        this.token = token;
        return this;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public RealPlayParameter setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    public RealPlayParameter setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
        return this;
    }

    public String getDevLoginPassword() {
        return devLoginPassword;
    }

    public RealPlayParameter setDevLoginPassword(String devLoginPassword) {
        this.devLoginPassword = devLoginPassword;
        return this;
    }

    public int getChannelID() {
        return channelID;
    }

    public RealPlayParameter setChannelID(int channelID) {
        this.channelID = channelID;
        return this;
    }

    public int getBateMode() {
        return bateMode;
    }

    public RealPlayParameter setBateMode(int bateMode) {
        this.bateMode = bateMode;
        return this;
    }

    public boolean getIsOpt() {
        return isOpt;
    }

    public RealPlayParameter setIsOpt(boolean isOpt) {
        this.isOpt = isOpt;
        return this;
    }

    public String getPlayToken() {
        return playToken;
    }

    public RealPlayParameter setPlayToken(String playToken) {
        this.playToken = playToken;
        return this;
    }

    public boolean isOpenAudio() {
        return openAudio;
    }

    public RealPlayParameter setOpenAudio(boolean openAudio) {
        this.openAudio = openAudio;
        return this;
    }

    public int getImageSize() {
        return imageSize;
    }

    public RealPlayParameter setImageSize(int imageSize) {
        this.imageSize = imageSize;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public RealPlayParameter setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public boolean isTlsEnable() {
        return tlsEnable;
    }

    public RealPlayParameter setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
        return this;
    }

    /**
     * The device's platform, once the play task has learnt it; -1 before.
     */
    public int getPlatForm() {
        return platForm;
    }

    /**
     * Returns void, so it must be called as its own statement.
     */
    public void setPlatForm(int platForm) {
        this.platForm = platForm;
    }

    @Override
    public String toString() {
        // Prints only identifying and stream fields, e.g. RealPlayParameter{deviceID=D,
        // channelID=0, bateMode=1, isOpt=false, imageSize=0, productId=null}.
        return "RealPlayParameter{deviceID=" + deviceID + ", channelID=" + channelID + ", bateMode=" + bateMode
                + ", isOpt=" + isOpt + ", imageSize=" + imageSize + ", productId=" + productId + "}";
    }
}
