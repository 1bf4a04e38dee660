/*
 * Immutable parameters for playing a recording kept on the device: the shared play fields plus a
 * file id, a start and end time, an offset, a definition mode and multiFlag. Unlike the cloud
 * record, isOpt comes from the caller. getTlsEnable returns the base isTlsEnable value under a
 * get-prefixed name, so both names always agree.
 */
package com.lorreno.opensdk.media;

public class LCOpenSDK_ParamDeviceRecord extends LCOpenSDK_PlayParam {
    private final String fileId;
    /**
     * Start and end are longs, while the offset and definition mode are ints; none of them is
     * range-checked.
     */
    private final long startTime;
    private final long endTime;
    private final int offsetTime;
    private final int definitionMode;
    private final boolean multiFlag;

    public LCOpenSDK_ParamDeviceRecord(String accessToken, String deviceID, int channelId, String psk,
                                       String playToken, String fileId, long startTime, long endTime,
                                       int offsetTime, int definitionMode, boolean isOpt, String productId,
                                       boolean tlsEnable, boolean multiFlag) {
        super(accessToken, deviceID, channelId, psk, playToken, isOpt, productId, tlsEnable);
        this.fileId = fileId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.offsetTime = offsetTime;
        this.definitionMode = definitionMode;
        this.multiFlag = multiFlag;
    }

    public String getFileId() {
        return fileId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public int getDefinitionMode() {
        return definitionMode;
    }

    public boolean getTlsEnable() {
        return isTlsEnable();
    }

    public boolean getMultiFlag() {
        return multiFlag;
    }
}
