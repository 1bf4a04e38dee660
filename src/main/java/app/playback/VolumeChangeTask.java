package app.playback;

/**
 * Reports a volume toggle. With no event sink attached, the change is dropped without notice.
 */
public final class VolumeChangeTask implements p4.a_2 {
    public final TplinkPlayerView playerView;
    public final boolean volumeEnabled;

    public VolumeChangeTask(TplinkPlayerView playerView, boolean volumeEnabled) {
        this.playerView = playerView;
        this.volumeEnabled = volumeEnabled;
    }

    @Override
    public Object b() {
        TplinkPlayerView playerView = this.playerView;
        boolean volumeEnabled = this.volumeEnabled;
        w3.h_2 eventSink = playerView.eventSink;
        if (eventSink != null) {
            eventSink.a(e4.s_2.c(new d4.e("event", "volumeChange"), new d4.e("volumeEnabled", Boolean.valueOf(volumeEnabled))));
        }
        return d4.l_2.a;
    }
}
