/*
 * One shared record filled through chained setters. resetConfigData nulls every field, and only
 * the begin and end times can be read back.
 */
package com.lorreno.opensdk.data;

/**
 * Statistics of the last network configuration: mode, device, client and how long it took.
 * Times are millisecond strings.
 */
public class ConfigData {
    /**
     * Built eagerly, so getInstance never returns null and every caller shares this one object.
     */
    private static final ConfigData INSTANCE = new ConfigData();
    private String beginTime;
    private String endTime;
    private String configMode;
    private String did;
    private String clientNetwork;
    private String mobileVersion;
    private String code;
    private String consume;

    public static ConfigData getInstance() {
        return INSTANCE;
    }

    public ConfigData resetConfigData() {
        // Unlike BuryPointData.reset, no time is stamped; beginTime stays null until it is set.
        beginTime = endTime = configMode = did = clientNetwork = mobileVersion = code = consume = null;
        return this;
    }

    public ConfigData setBeginTime(String beginTime) {
        this.beginTime = beginTime;
        return this;
    }

    /**
     * Null after a reset until set. Doing arithmetic on it needs a parse such as Long.parseLong,
     * which throws on null.
     */
    public String getBeginTime() {
        return beginTime;
    }

    public ConfigData setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public ConfigData setConfigMode(String configMode) {
        this.configMode = configMode;
        return this;
    }

    public ConfigData setDid(String did) {
        this.did = did;
        return this;
    }

    public ConfigData setClientNetwork(String clientNetwork) {
        this.clientNetwork = clientNetwork;
        return this;
    }

    public ConfigData setMobileVersion(String mobileVersion) {
        this.mobileVersion = mobileVersion;
        return this;
    }

    public ConfigData setCode(String code) {
        this.code = code;
        return this;
    }

    public ConfigData setConsume(String consume) {
        this.consume = consume;
        return this;
    }
}
