/*
 * Contract of the device-record proxy for one window: its device and channel, whether it plays
 * over P2P, and start, stop and transport controls.
 */
package com.lorreno.opensdk.media.dev.listener;

import com.lorreno.opensdk.media.LCOpenSDK_ParamDeviceRecord;

/**
 * Playback of device recordings in one window.
 */
public interface IPlayDevProxy {
    /**
     * Boxed Integer, so an implementation may answer null.
     */
    Integer getChannelId();

    String getDeviceId();

    boolean isP2P();

    void pause(boolean isAsync);

    void resume(boolean isAsync);

    void seek(long time, boolean block);

    void setPlaySpeed(float speed);

    void playDevRecord(LCOpenSDK_ParamDeviceRecord param, String interfaceName);

    void stopDevRecord(boolean sync);
}
