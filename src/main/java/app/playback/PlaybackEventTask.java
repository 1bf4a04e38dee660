package app.playback;

/**
 * One task for two events. The type picks which one, and the meaning of value depends on it.
 */
public final class PlaybackEventTask implements p4.a_2 {
    public final int type;
    public final TplinkPlayerView playerView;
    public final int value;

    public PlaybackEventTask(TplinkPlayerView playerView, int value, int type) {
        this.type = type;
        this.playerView = playerView;
        this.value = value;
    }

    @Override
    public Object b() {
        switch (this.type) {
            // Type 0 reports list progress. value is the fetched count, and totalCount is always
            // sent as null.
            case 0:
                TplinkPlayerView playerView = this.playerView;
                int currentCount = this.value;
                w3.h_2 eventSink = playerView.eventSink;
                if (eventSink != null) {
                    d4.e[] pairArr = new d4.e[3];
                    pairArr[0] = new d4.e("event", "playbackListProgress");
                    pairArr[1] = new d4.e("fetchedCount", Integer.valueOf(currentCount));
                    pairArr[2] = new d4.e("totalCount", null);
                    eventSink.a(e4.s_2.c(pairArr));
                }
                return d4.l_2.a;
            // Any other type reports a quality change, with value as the quality in effect.
            default:
                TplinkPlayerView playerView2 = this.playerView;
                int actualQuality = this.value;
                w3.h_2 eventSink2 = playerView2.eventSink;
                if (eventSink2 != null) {
                    eventSink2.a(e4.s_2.c(new d4.e("event", "qualityChange"), new d4.e("quality", Integer.valueOf(actualQuality))));
                }
                return d4.l_2.a;
        }
    }
}
