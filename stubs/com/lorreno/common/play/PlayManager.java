package com.lorreno.common.play;

/**
 * Stand-in for the native player's link statistics: the time from the last play call to its first
 * picture, and no stream-source switch (the stand-in player has one source).
 */
public class PlayManager {
    public long getLinkCatchUpCost() {
        return PlayWindow.lastLinkCost;
    }

    public long getStreamSourceSwitchCost() {
        return 0;
    }
}
