/*
 * Mutable snapshot of one player's state: status codes, snapshot and recording flags with their
 * finish reasons, stream quality, times, volumes, lens mask, motor, p2pType and wake-up data.
 * Callers fill it through setters. A few readers interpret the raw codes: isPlaying and isPaused
 * test channelStatus against 2 and 3, and getResolution turns the integer quality back into a
 * StreamQuality. toString dumps every field as text.
 */
package com.jaltatia.smbdeveplatsdk.bean;

import stream.StreamQuality;

public final class PlayerAllStatus {
    /**
     * Most fields are raw integer codes whose meanings are not defined here; only channelStatus
     * and quality are interpreted by this class.
     */
    private int statusChangeModule;
    private int playerStatus;
    private int channelStatus;
    private int channelFinishReason;
    private int channelFinishCode;
    private boolean isSnapshotting;
    private int snapshotFinishReason;
    private int snapshotType;
    private boolean isRecording;
    private int recordFinishReason;
    private int quality;
    private long playTime;
    private long recordDuration;
    private int playVolume;
    private int recordVolume;
    /**
     * Stays null until set; toString then shows it as 'null' inside quotes.
     */
    private String snapshotUrl;
    private float loadingProgress;
    private boolean lensMaskEnabled;
    private int motorStatus;
    private int p2pType;
    private boolean fakeSilent; //假静音
    private int wakeUpStatus; //休眠状态
    private int wakeUpRemainTime;

    /**
     * channelStatus starts at 1, so neither isPlaying nor isPaused is true at first. quality
     * starts at VGA's value, so getResolution reports VGA. wakeUpStatus starts at -1 rather than
     * 0. Every other field keeps Java's default of 0, false or null.
     */
    public PlayerAllStatus() {
        this.channelStatus = 1;
        this.quality = StreamQuality.VGA.getValue();
        this.wakeUpStatus = -1;
    }

    public final int getStatusChangeModule() {
        return this.statusChangeModule;
    }

    public final void setStatusChangeModule(int statusChangeModule) {
        this.statusChangeModule = statusChangeModule;
    }

    public final int getPlayerStatus() {
        return this.playerStatus;
    }

    public final void setPlayerStatus(int playerStatus) {
        this.playerStatus = playerStatus;
    }

    public final int getChannelStatus() {
        return this.channelStatus;
    }

    /**
     * isPlaying and isPaused read this value directly. Setting 2 makes isPlaying true and setting
     * 3 makes isPaused true; any other value leaves both false.
     */
    public final void setChannelStatus(int channelStatus) {
        this.channelStatus = channelStatus;
    }

    public final int getChannelFinishReason() {
        return this.channelFinishReason;
    }

    public final void setChannelFinishReason(int channelFinishReason) {
        this.channelFinishReason = channelFinishReason;
    }

    public final int getChannelFinishCode() {
        return this.channelFinishCode;
    }

    public final void setChannelFinishCode(int channelFinishCode) {
        this.channelFinishCode = channelFinishCode;
    }

    public final boolean isSnapshotting() {
        return this.isSnapshotting;
    }

    public final void setSnapshotting(boolean isSnapshotting) {
        this.isSnapshotting = isSnapshotting;
    }

    public final int getSnapshotFinishReason() {
        return this.snapshotFinishReason;
    }

    public final void setSnapshotFinishReason(int snapshotFinishReason) {
        this.snapshotFinishReason = snapshotFinishReason;
    }

    public final int getSnapshotType() {
        return this.snapshotType;
    }

    public final void setSnapshotType(int snapshotType) {
        this.snapshotType = snapshotType;
    }

    public final boolean isRecording() {
        return this.isRecording;
    }

    public final void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    public final int getRecordFinishReason() {
        return this.recordFinishReason;
    }

    public final void setRecordFinishReason(int recordFinishReason) {
        this.recordFinishReason = recordFinishReason;
    }

    public final int getQuality() {
        return this.quality;
    }

    /**
     * The value is not checked against StreamQuality. A value matching none of VGA, HD or THIRD is
     * stored as given, but getResolution reports it as VGA.
     */
    public final void setQuality(int quality) {
        this.quality = quality;
    }

    public final long getPlayTime() {
        return this.playTime;
    }

    public final void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public final long getRecordDuration() {
        return this.recordDuration;
    }

    public final void setRecordDuration(long recordDuration) {
        this.recordDuration = recordDuration;
    }

    public final int getPlayVolume() {
        return this.playVolume;
    }

    public final void setPlayVolume(int playVolume) {
        this.playVolume = playVolume;
    }

    public final int getRecordVolume() {
        return this.recordVolume;
    }

    public final void setRecordVolume(int recordVolume) {
        this.recordVolume = recordVolume;
    }

    public final String getSnapshotUrl() {
        return this.snapshotUrl;
    }

    public final void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    public final float getLoadingProgress() {
        return this.loadingProgress;
    }

    public final void setLoadingProgress(float loadingProgress) {
        this.loadingProgress = loadingProgress;
    }

    public final boolean getLensMaskEnabled() {
        return this.lensMaskEnabled;
    }

    public final void setLensMaskEnabled(boolean lensMaskEnabled) {
        this.lensMaskEnabled = lensMaskEnabled;
    }

    public final int getMotorStatus() {
        return this.motorStatus;
    }

    public final void setMotorStatus(int motorStatus) {
        this.motorStatus = motorStatus;
    }

    public final int getP2pType() {
        return this.p2pType;
    }

    public final void setP2pType(int p2pType) {
        this.p2pType = p2pType;
    }

    public final boolean getFakeSilent() {
        return this.fakeSilent;
    }

    public final void setFakeSilent(boolean fakeSilent) {
        this.fakeSilent = fakeSilent;
    }

    public final int getWakeUpStatus() {
        return this.wakeUpStatus;
    }

    /**
     * Because the constructor default is -1, a fresh instance can be told apart from one
     * explicitly set to 0.
     */
    public final void setWakeUpStatus(int wakeUpStatus) {
        this.wakeUpStatus = wakeUpStatus;
    }

    public final int getWakeUpRemainTime() {
        return this.wakeUpRemainTime;
    }

    public final void setWakeUpRemainTime(int wakeUpRemainTime) {
        this.wakeUpRemainTime = wakeUpRemainTime;
    }

    /**
     * Derived from channelStatus, not playerStatus; the two fields are set independently.
     */
    public final boolean isPlaying() {
        return this.channelStatus == 2;
    }

    /**
     * Never true together with isPlaying, since channelStatus holds a single value.
     */
    public final boolean isPaused() {
        return this.channelStatus == 3;
    }

    /**
     * Maps the stored integer back to StreamQuality by comparing it with each constant's getValue.
     * A VGA match skips the other checks; otherwise HD is tried before THIRD. For example, if
     * quality was set from THIRD's value, the VGA and HD comparisons fail and THIRD is returned.
     */
    public final StreamQuality getResolution() {
        StreamQuality resolution;
        if (this.quality != StreamQuality.VGA.getValue()) {
            resolution = StreamQuality.HD;
            if (this.quality == resolution.getValue()) {
                return resolution;
            }

            resolution = StreamQuality.THIRD;
            if (this.quality == resolution.getValue()) {
                return resolution;
            }
        }

        // Reached both for a real VGA match and for any unmatched code, so the result alone cannot
        // separate them; getQuality still gives the raw value.
        return StreamQuality.VGA;
    }

    /**
     * Prints all twenty-three fields in declaration order. quality appears as its raw integer, not
     * as the getResolution constant.
     */
    @Override
    public String toString() {
        return "PlayerAllStatus{" +
                "statusChangeModule=" + statusChangeModule +
                ", playerStatus=" + playerStatus +
                ", channelStatus=" + channelStatus +
                ", channelFinishReason=" + channelFinishReason +
                ", channelFinishCode=" + channelFinishCode +
                ", isSnapshotting=" + isSnapshotting +
                ", snapshotFinishReason=" + snapshotFinishReason +
                ", snapshotType=" + snapshotType +
                ", isRecording=" + isRecording +
                ", recordFinishReason=" + recordFinishReason +
                ", quality=" + quality +
                ", playTime=" + playTime +
                ", recordDuration=" + recordDuration +
                ", playVolume=" + playVolume +
                ", recordVolume=" + recordVolume +
                ", snapshotUrl='" + snapshotUrl + '\'' +
                ", loadingProgress=" + loadingProgress +
                ", lensMaskEnabled=" + lensMaskEnabled +
                ", motorStatus=" + motorStatus +
                ", p2pType=" + p2pType +
                ", fakeSilent=" + fakeSilent +
                ", wakeUpStatus=" + wakeUpStatus +
                ", wakeUpRemainTime=" + wakeUpRemainTime +
                '}';
    }
}
