package app.playback;

/**
 * Reports playback progress. With no event sink attached, the update is dropped without notice.
 */
public final class PlayTimeUpdateTask implements p4.a_2 {
    public final TplinkPlayerView playerView;
    public final long progressTime;

    public PlayTimeUpdateTask(TplinkPlayerView playerView, long progressTime) {
        this.playerView = playerView;
        this.progressTime = progressTime;
    }

    @Override
    public Object b() {
        TplinkPlayerView playerView = this.playerView;
        long progressTime = this.progressTime;
        w3.h_2 eventSink = playerView.eventSink;
        if (eventSink != null) {
            eventSink.a(e4.s_2.c(new d4.e("event", "playTimeUpdate"), new d4.e("progressTime", Long.valueOf(progressTime))));
        }
        return d4.l_2.a;
    }
}
