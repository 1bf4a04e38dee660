/*
 * Empty base for live-play callbacks, passed to the live window through setPlayRealListener.
 * Subclasses override only the events they want, and each event is tagged with the window's winID.
 * It has onIVSInfo, which the playback listener lacks, and lacks that listener's finish and
 * play-time events.
 */
package com.lorreno.opensdk.media.realtime.listener;

import com.lorreno.opensdk.base.BasePlayCallback;

/**
 * Live-play callbacks, all on the main thread. Every method does nothing until overridden.
 */
public class LCOpenSDK_PlayRealListener implements BasePlayCallback {
    public void onPlayBegin(int winID, String context) {}

    public void onPlayFail(int winID, String errorCode, String errorMsg, int type) {}

    public void onPlayLoading(int winID) {}

    public void onResolutionChanged(int winID, int width, int height) {}

    public void onRecordStop(int winID, String context, Object error) {}

    public void onReceiveData(int winID, String context, int len) {}

    public void onStreamCallback(int winID, String context, byte[] data, int len) {}

    public void onIVSInfo(int winID, int type) {}

    public void onProgressStatus(int winID, String context, String logMessage) {}

    public void onStreamLogInfo(int winID, String context, String logMessage) {}

    /**
     * Reports the link in use: request id, peer ip and local and remote ports.
     */
    public void onConnectInfoConfig(int winID, String context, String requestId, String ip, int localPort,
                                    int remotePort) {}

    public void onAssistFrameInfo(int winID, Object assistFrameInfo) {}
}
