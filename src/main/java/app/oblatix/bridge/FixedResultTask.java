package app.oblatix.bridge;

import io.flutter.plugin.common.MethodChannel.Result;

/**
 * Delivers a fixed success value or error to a method result; the kind selects which.
 */
public final class FixedResultTask implements Runnable {
    public final int kind;
    public final Result callback;

    public FixedResultTask(Result callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Kinds pair up on outcome: 0 and 2 report the same startPlayback error, 1 and 3 deliver
        // TRUE, and 6 to 8 deliver kotlin.Unit.INSTANCE.
        switch (kind) {
            case 0:
            this.callback.error("START_PLAYBACK_FAILED", "当前萤石SDK未暴露兼容的startPlayback接口", null);
            break;

            case 1:
            this.callback.success(Boolean.TRUE);
            break;

            case 2:
            this.callback.error("START_PLAYBACK_FAILED", "当前萤石SDK未暴露兼容的startPlayback接口", null);
            break;

            case 3:
            this.callback.success(Boolean.TRUE);
            break;

            case 4:
            this.callback.error("START_RECORD_FAILED", "开始本地录像失败", null);
            break;

            case 5:
            this.callback.success(null);
            break;

            case 6:
            this.callback.success(kotlin.Unit.INSTANCE);
            break;

            case 7:
            this.callback.success(kotlin.Unit.INSTANCE);
            break;

            case 8:
            this.callback.success(kotlin.Unit.INSTANCE);
            break;

            // Any kind above 8, and any negative kind, ends here with IMOU_QUERY_CAST_FAILED.
            default:
            this.callback.error("IMOU_QUERY_CAST_FAILED", "Response cast failed", null);
        }

    }
}
