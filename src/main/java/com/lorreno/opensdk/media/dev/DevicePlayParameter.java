/*
 * Mutable holder of every value a device-record play is started with: account token and play
 * token, device, channel and decrypt key, the record as a fileId plus start, end and offset times,
 * and stream flags. Each setter returns this, so a caller builds one in a single chained
 * expression. Nothing is validated, and unset fields keep Java defaults (null, 0, false).
 */
package com.lorreno.opensdk.media.dev;

/**
 * What a device-recording play was started with, kept for its retries; the setters chain.
 */
public class DevicePlayParameter {
    /**
     * Separate from playToken; setting one leaves the other untouched.
     */
    private String token;
    private String deviceID;
    private String decryptKey;
    private int channelID;
    private String fileId;
    /**
     * Stored as given, with no check that it is before endTime.
     */
    private long startTime;
    private long endTime;
    private int offsetTime;
    /**
     * Defaults to 0 when never set.
     */
    private int definitionMode;
    private boolean opt;
    private String playToken;
    private String productId;
    /**
     * False unless setTlsEnable(true) is called.
     */
    private boolean tlsEnable;
    /**
     * False on a fresh instance, so a parameter is marked as a replay only when a caller sets it.
     */
    private boolean replay;

    public String getToken() {
        return token;
    }

    /**
     * Returns this so calls chain, e.g. new
     * DevicePlayParameter().setToken(t).setDeviceID(d).setChannelID(0).
     */
    public DevicePlayParameter setToken(String token) {
        this.token = token;
        return this;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public DevicePlayParameter setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    public DevicePlayParameter setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
        return this;
    }

    public int getChannelID() {
        return channelID;
    }

    public DevicePlayParameter setChannelID(int channelID) {
        this.channelID = channelID;
        return this;
    }

    public String getFileId() {
        return fileId;
    }

    public DevicePlayParameter setFileId(String fileId) {
        this.fileId = fileId;
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    public DevicePlayParameter setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public long getEndTime() {
        return endTime;
    }

    public DevicePlayParameter setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public DevicePlayParameter setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
        return this;
    }

    public int getDefinitionMode() {
        return definitionMode;
    }

    public DevicePlayParameter setDefinitionMode(int definitionMode) {
        this.definitionMode = definitionMode;
        return this;
    }

    /**
     * The boolean getters use the is prefix, so bean-style readers see a property named opt.
     */
    public boolean isOpt() {
        return opt;
    }

    public DevicePlayParameter setOpt(boolean opt) {
        this.opt = opt;
        return this;
    }

    public String getPlayToken() {
        return playToken;
    }

    public DevicePlayParameter setPlayToken(String playToken) {
        this.playToken = playToken;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public DevicePlayParameter setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public boolean isTlsEnable() {
        return tlsEnable;
    }

    public DevicePlayParameter setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
        return this;
    }

    public boolean isReplay() {
        return replay;
    }

    public DevicePlayParameter setReplay(boolean replay) {
        this.replay = replay;
        return this;
    }
}
