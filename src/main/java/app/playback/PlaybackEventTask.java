/*
 * Emits one of two events to the view's Flutter event sink. Type 0 sends playbackListProgress with
 * the count fetched so far, and any other type sends qualityChange with the quality in use. value
 * holds the count or the quality depending on type. Nothing is sent when the sink is null.
 */
package app.playback;

import io.flutter.plugin.common.EventChannel;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class PlaybackEventTask implements Function0<Unit> {
    public final int type;
    public final PlayerView playerView;
    public final int value;

    public PlaybackEventTask(PlayerView playerView, int value, int type) {
        this.type = type;
        this.playerView = playerView;
        this.value = value;
    }

    @Override
    public Unit invoke() {
        switch (this.type) {
            case 0:
                PlayerView playerView = this.playerView;
                int currentCount = this.value;
                EventChannel.EventSink eventSink = playerView.eventSink;
                if (eventSink != null) {
                    Pair[] pairArr = new Pair[3];
                    pairArr[0] = new Pair("event", "playbackListProgress");
                    pairArr[1] = new Pair("fetchedCount", Integer.valueOf(currentCount));
                    // totalCount is always sent as null, so Dart receives the key with no value.
                    pairArr[2] = new Pair("totalCount", null);
                    eventSink.success(MapsKt.mapOf(pairArr));
                }
                return Unit.INSTANCE;
            default:
                PlayerView playerView2 = this.playerView;
                int actualQuality = this.value;
                EventChannel.EventSink eventSink2 = playerView2.eventSink;
                if (eventSink2 != null) {
                    // The quality int is sent exactly as it was stored in the task.
                    eventSink2.success(MapsKt.mapOf(new Pair("event", "qualityChange"), new Pair("quality", Integer.valueOf(actualQuality))));
                }
                return Unit.INSTANCE;
        }
    }
}
