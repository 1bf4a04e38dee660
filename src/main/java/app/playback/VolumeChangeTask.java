/*
 * Sends a volumeChange event with the volume flag to the view's Flutter event sink, and does
 * nothing when no sink is attached.
 */
package app.playback;

import io.flutter.plugin.common.EventChannel;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class VolumeChangeTask implements Function0<Unit> {
    public final PlayerView playerView;
    public final boolean volumeEnabled;

    public VolumeChangeTask(PlayerView playerView, boolean volumeEnabled) {
        this.playerView = playerView;
        this.volumeEnabled = volumeEnabled;
    }

    @Override
    public Unit invoke() {
        PlayerView playerView = this.playerView;
        boolean volumeEnabled = this.volumeEnabled;
        EventChannel.EventSink eventSink = playerView.eventSink;
        // The flag is fixed when the task is built, so the event reports the value at posting
        // time, not at run time.
        if (eventSink != null) {
            eventSink.success(MapsKt.mapOf(new Pair("event", "volumeChange"), new Pair("volumeEnabled", Boolean.valueOf(volumeEnabled))));
        }
        return Unit.INSTANCE;
    }
}
