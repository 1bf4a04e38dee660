/*
 * Sends a playTimeUpdate event carrying the given progress time to the view's Flutter event sink.
 * It is a Function0 so it can be run through the view's main-thread poster.
 */
package app.playback;

import io.flutter.plugin.common.EventChannel;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class PlayTimeUpdateTask implements Function0<Unit> {
    public final PlayerView playerView;
    public final long progressTime;

    public PlayTimeUpdateTask(PlayerView playerView, long progressTime) {
        this.playerView = playerView;
        this.progressTime = progressTime;
    }

    @Override
    public Unit invoke() {
        PlayerView playerView = this.playerView;
        long progressTime = this.progressTime;
        EventChannel.EventSink eventSink = playerView.eventSink;
        // A null sink drops the update; nothing is queued for later.
        if (eventSink != null) {
            eventSink.success(MapsKt.mapOf(new Pair("event", "playTimeUpdate"), new Pair("progressTime", Long.valueOf(progressTime))));
        }
        return Unit.INSTANCE;
    }
}
