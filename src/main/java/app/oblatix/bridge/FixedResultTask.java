package app.oblatix.bridge;

import B2.p_2;

/**
 * Delivers a fixed success value or error to a method result; the kind selects which.
 */
public final class FixedResultTask implements Runnable {
    public final int kind;
    public final p_2 callback;

    public FixedResultTask(p_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Kinds pair up on outcome: 0 and 2 report the same startPlayback error, 1 and 3 deliver
        // TRUE, and 6 to 8 deliver e4.p_2.a.
        switch (kind) {
            case 0:
            this.callback.b("START_PLAYBACK_FAILED", "当前萤石SDK未暴露兼容的startPlayback接口", null);
            break;

            case 1:
            this.callback.c(Boolean.TRUE);
            break;

            case 2:
            this.callback.b("START_PLAYBACK_FAILED", "当前萤石SDK未暴露兼容的startPlayback接口", null);
            break;

            case 3:
            this.callback.c(Boolean.TRUE);
            break;

            case 4:
            this.callback.b("START_RECORD_FAILED", "开始本地录像失败", null);
            break;

            case 5:
            this.callback.c(null);
            break;

            case 6:
            this.callback.c(e4.p_2.a);
            break;

            case 7:
            this.callback.c(e4.p_2.a);
            break;

            case 8:
            this.callback.c(e4.p_2.a);
            break;

            // Any kind above 8, and any negative kind, ends here with IMOU_QUERY_CAST_FAILED.
            default:
            this.callback.b("IMOU_QUERY_CAST_FAILED", "Response cast failed", null);
        }

    }
}
