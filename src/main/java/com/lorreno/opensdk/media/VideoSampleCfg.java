/*
 * An immutable set of six sampling values fixed by the constructor. No range is checked, so width,
 * height, frame rate and encoder values are stored exactly as passed.
 */
package com.lorreno.opensdk.media;

/**
 * How the player samples the camera for video talk: picture size, encoder, profile, frame rate and
 * hardware encoding.
 */
public class VideoSampleCfg {
    private final int width;
    private final int height;
    private final int encodeType;
    private final int profile;
    private final int frameRate;
    private final boolean hardware;

    public VideoSampleCfg(int width, int height, int encodeType, int profile, int frameRate, boolean hardware) {
        this.width = width;
        this.height = height;
        this.encodeType = encodeType;
        this.profile = profile;
        this.frameRate = frameRate;
        this.hardware = hardware;
    }
}
