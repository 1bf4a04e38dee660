/*
 * A plain mutable record of one play attempt's report, filled field by field through its setters
 * and extended by RealPlayData with live-stream fields. Begin time, end time, code and consume are
 * strings, the two cost fields are longs, and the rest describe the device, network, app version
 * and stream. Nothing is derived or checked here: each setter stores its argument exactly as
 * given, null included.
 */
package com.lorreno.opensdk.data;

/**
 * What one play attempt reports: times are millisecond strings, consume is end minus begin.
 */
public class PlayReportData {
    /**
     * Stored as text, so comparing or subtracting the begin and end times means parsing both
     * first.
     */
    private String beginTime;
    private String endTime;
    private String code;
    /**
     * consume is not computed in this class; whoever fills the report sets it, for example begin
     * "1000" and end "1350" give "350".
     */
    private String consume;
    /**
     * Primitive longs, so a report that never set the costs reads 0 rather than null.
     */
    private long linkCatchUpCost;
    private long streamSourceSwitchCost;
    /**
     * Boxed, so cid stays null until setCid is called, unlike the primitive fields that default to
     * 0 or false.
     */
    private Integer cid;
    private String did;
    private String clientNetworkType;
    private String mobileVersion;
    private String streamType;
    /**
     * isPrivate and optimize start false and change only through setPrivate and setOptimize.
     */
    private boolean isPrivate;
    private boolean optimize;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public long getLinkCatchUpCost() {
        return linkCatchUpCost;
    }

    public void setLinkCatchUpCost(long linkCatchUpCost) {
        this.linkCatchUpCost = linkCatchUpCost;
    }

    public long getStreamSourceSwitchCost() {
        return streamSourceSwitchCost;
    }

    public void setStreamSourceSwitchCost(long streamSourceSwitchCost) {
        this.streamSourceSwitchCost = streamSourceSwitchCost;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getClientNetworkType() {
        return clientNetworkType;
    }

    public void setClientNetworkType(String clientNetworkType) {
        this.clientNetworkType = clientNetworkType;
    }

    public String getMobileVersion() {
        return mobileVersion;
    }

    public void setMobileVersion(String mobileVersion) {
        this.mobileVersion = mobileVersion;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setOptimize(boolean optimize) {
        this.optimize = optimize;
    }
}
