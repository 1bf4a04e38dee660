package app.playback;

/**
 * Reports a failed playback list fetch. Both types behave the same way.
 */
public final class PlaybackListFailTask implements p4.a_2 {
    public final int type;
    public final w3.q_2 callback;
    public final Exception error;

    public PlaybackListFailTask(w3.q_2 callback, Exception error, int type) {
        this.type = type;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public Object b() {
        switch (this.type) {
            case 0:
                w3.q_2 playbackCallback = this.callback;
                // With no callback, the failure is dropped and nothing is reported.
                if (playbackCallback != null) {
                    StringBuilder sb = new StringBuilder("获取回放列表失败: ");
                    // A null exception message is appended as the text "null".
                    sb.append(this.error.getMessage());
                    playbackCallback.b("GET_PLAYBACK_LIST_FAILED", sb.toString(), null);
                }
                return d4.l_2.a;
            default:
                w3.q_2 playbackCallback2 = this.callback;
                if (playbackCallback2 != null) {
                    StringBuilder sb2 = new StringBuilder("获取回放列表失败: ");
                    sb2.append(this.error.getMessage());
                    playbackCallback2.b("GET_PLAYBACK_LIST_FAILED", sb2.toString(), null);
                }
                return d4.l_2.a;
        }
    }
}
