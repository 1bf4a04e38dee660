/*
 * Immutable parameters for playing one cloud record: the shared play fields plus record region,
 * record type, offset and timeout. The constructor always passes true as isOpt to the base, so the
 * caller cannot choose it. PlayCloudProxy sends the region and type in the stream request. It
 * multiplies timeout by 1000 before passing it as the request timeout, and seeks to offsetTime
 * only when it is above 0.
 */
package com.lorreno.opensdk.media;

public class LCOpenSDK_ParamCloudRecord extends LCOpenSDK_PlayParam {
    private final String recordRegionId;
    private final int recordType;
    private final int offsetTime;
    private final int timeout;
    private final boolean muliFlag;
    private final String pairKey;

    public LCOpenSDK_ParamCloudRecord(String accessToken, String deviceID, int channelId, String psk,
                                      String playToken, String recordRegionId, int recordType, int offsetTime,
                                      int timeout, String productId, boolean tlsEnable, boolean muliFlag,
                                      String pairKey) {
        super(accessToken, deviceID, channelId, psk, playToken, true, productId, tlsEnable);
        this.recordRegionId = recordRegionId;
        this.recordType = recordType;
        this.offsetTime = offsetTime;
        this.timeout = timeout;
        this.muliFlag = muliFlag;
        this.pairKey = pairKey;
    }

    public String getRecordRegionId() {
        return recordRegionId;
    }

    public int getRecordType() {
        return recordType;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean getMuliFlag() {
        return muliFlag;
    }

    public String getPairKey() {
        return pairKey;
    }
}
