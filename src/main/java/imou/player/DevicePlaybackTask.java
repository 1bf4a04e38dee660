/*
 * Captures a device-record playback request and its Flutter result: device, start and end time,
 * channel, stream type and mute flag. It runs the request on demand through
 * PlayerView.playDeviceRecord. It follows the cloud playback task, except that a time range
 * replaces the record ID and quality.
 */
package imou.player;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel.Result;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class DevicePlaybackTask implements Function0 {
    public final PlayerView view;
    public final String deviceId;
    /**
     * Start and end times are passed through unchanged. No ordering or range check happens here,
     * so an end time earlier than the start reaches playDeviceRecord as given.
     */
    public final long startTime;
    public final long endTime;
    public final int channel;
    public final int streamType;
    public final boolean muted;
    public final Result callback;

    public DevicePlaybackTask(PlayerView view, String deviceId,
                      long startTime, long endTime, int channel, int streamType,
                      boolean muted, Result callback) {
        this.view = view;
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.channel = channel;
        this.streamType = streamType;
        this.muted = muted;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Exceptions are logged and sent as IMOU_PLAYBACK_FAILED on the callback. No Exception
        // escapes invoke().
        try {
            view.playDeviceRecord(deviceId, startTime, endTime, channel, streamType, muted, callback);
        } catch (Exception e) {
            Log.e("ImouPlayerView", "startDevicePlayback failed viewId=" + view.viewId, e);
            callback.error("IMOU_PLAYBACK_FAILED", e.getMessage(), null);
        }
        return Unit.INSTANCE;
    }
}
