package app.playback;

/**
 * Reports the end of a snapshot. The event goes out only while an event sink is attached, but the
 * pending result is always completed.
 */
public final class SnapshotFinishTask implements p4.a_2 {
    public final TplinkPlayerView playerView;
    public final int errorCode;
    public final B2.p_2 result;

    public SnapshotFinishTask(TplinkPlayerView playerView, int errorCode, B2.p_2 result) {
        this.playerView = playerView;
        this.errorCode = errorCode;
        this.result = result;
    }

    @Override
    public Object b() {
        TplinkPlayerView playerView = this.playerView;
        int errorCode = this.errorCode;
        B2.p_2 result = this.result;
        w3.h_2 eventSink = playerView.eventSink;
        // Code 0 keeps this message, code 1 gets its own message, and any other non-zero code gets
        // a generic one.
        String errorMessage = "截图成功";
        if (eventSink != null) {
            d4.e[] pairArr = new d4.e[3];
            pairArr[0] = new d4.e("event", "snapShotFinish");
            pairArr[1] = new d4.e("errorCode", Integer.valueOf(errorCode));
            if (errorCode != 0) {
                if (errorCode == 1) {
                    errorMessage = "手机存储空间不足，无法截图。";
                } else {
                    errorMessage = "截图失败";
                }
            }
            pairArr[2] = new d4.e("errorMessage", errorMessage);
            eventSink.a(e4.s_2.c(pairArr));
        }
        // The message is worked out again here so the result carries the same text even when no
        // sink is attached.
        if (errorCode != 0) {
            if (errorCode == 1) {
                errorMessage = "手机存储空间不足，无法截图。";
            } else {
                errorMessage = "截图失败";
            }
        }
        result.b("CAPTURE_FAILED", errorMessage, null);
        return d4.l_2.a;
    }
}
