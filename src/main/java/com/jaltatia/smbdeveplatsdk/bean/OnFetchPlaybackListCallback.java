/*
 * Listener receiving an integer type and a PlaybackInfo, with no separate error code.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public interface OnFetchPlaybackListCallback {
    void onFetchPlaybackListCallback(int type, PlaybackInfo playbackInfo);
}
