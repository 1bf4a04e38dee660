/*
 * An absolute time, not an offset into the recording; converting it to milliseconds means
 * multiplying playTime by 1000.
 */
package com.lorreno.opensdk.base.event;

/**
 * Time of the frame on screen, in seconds since the epoch.
 */
public class PlayerTimeEvent extends PlayerEvent {
    private final long playTime;

    public PlayerTimeEvent(String context, long playTime) {
        super(context);
        this.playTime = playTime;
    }

    public long getPlayTime() {
        return playTime;
    }
}
