/*
 * Wraps one cloud-record playback request as a Kotlin Function0 so it can be run later. invoke
 * forwards the stored arguments to PlayerView.playCloudRecord. If that throws an Exception, invoke
 * logs it and reports IMOU_PLAYBACK_FAILED with the exception message on the same Flutter result.
 */
package imou.player;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel.Result;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class CloudPlaybackTask implements Function0 {
    public final PlayerView view;
    public final String deviceId;
    public final int channel;
    public final int streamType;
    public final int quality;
    public final boolean muted;
    public final String recordId;
    public final Result callback;

    public CloudPlaybackTask(PlayerView view, String deviceId, int channel,
                     int streamType, int quality, boolean muted, String recordId, Result callback) {
        this.view = view;
        this.deviceId = deviceId;
        this.channel = channel;
        this.streamType = streamType;
        this.quality = quality;
        this.muted = muted;
        this.recordId = recordId;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        try {
            view.playCloudRecord(deviceId, channel, streamType, quality, muted, recordId, callback);
        } catch (Exception e) {
            Log.e("ImouPlayerView", "startCloudPlayback failed viewId=" + view.viewId, e);
            callback.error("IMOU_PLAYBACK_FAILED", e.getMessage(), null);
        }
        // Unit is returned on both paths; any outcome reaches Flutter through callback, not
        // through this return value.
        return Unit.INSTANCE;
    }
}
