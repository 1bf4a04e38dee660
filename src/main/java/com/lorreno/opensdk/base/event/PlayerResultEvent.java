/*
 * Pairs a string result code with the number of the layer that gave it, so code and resultSource
 * are read together to interpret a result.
 */
package com.lorreno.opensdk.base.event;

/**
 * A result code of the player; resultSource tells which layer gave it (0 RTSP, 3 NetSDK, 5 network,
 * 99 platform).
 */
public class PlayerResultEvent extends PlayerEvent {
    private final String code;
    private final int resultSource;

    public PlayerResultEvent(String context, String code, int resultSource) {
        super(context);
        this.code = code;
        this.resultSource = resultSource;
    }

    public String getCode() {
        return code;
    }

    public int getResultSource() {
        return resultSource;
    }
}
