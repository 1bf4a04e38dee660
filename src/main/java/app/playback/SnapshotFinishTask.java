/*
 * Reports the end of a snapshot in two ways. If a sink is attached it sends a snapShotFinish event
 * with the code and a message, and then it completes the pending call. Code 0 completes the call
 * as a success. Code 1 selects a storage-full message, any other nonzero code selects a generic
 * failure message, and both of these nonzero cases fail the call as CAPTURE_FAILED.
 */
package app.playback;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class SnapshotFinishTask implements Function0<Unit> {
    public final PlayerView playerView;
    public final int errorCode;
    public final MethodChannel.Result result;

    public SnapshotFinishTask(PlayerView playerView, int errorCode, MethodChannel.Result result) {
        this.playerView = playerView;
        this.errorCode = errorCode;
        this.result = result;
    }

    @Override
    public Unit invoke() {
        PlayerView playerView = this.playerView;
        int errorCode = this.errorCode;
        MethodChannel.Result result = this.result;
        EventChannel.EventSink eventSink = playerView.eventSink;
        // Starts as the success text and is replaced only for nonzero codes.
        String errorMessage = "截图成功";
        if (eventSink != null) {
            Pair[] pairArr = new Pair[3];
            pairArr[0] = new Pair("event", "snapShotFinish");
            pairArr[1] = new Pair("errorCode", Integer.valueOf(errorCode));
            if (errorCode != 0) {
                if (errorCode == 1) {
                    errorMessage = "手机存储空间不足，无法截图。";
                } else {
                    errorMessage = "截图失败";
                }
            }
            // The event always has three entries, and includes errorMessage even on success.
            pairArr[2] = new Pair("errorMessage", errorMessage);
            eventSink.success(MapsKt.mapOf(pairArr));
        }
        // The message is worked out again here so a failed result carries the same text even when
        // no sink is attached. Code 0 completes the result as a success; no path is known here.
        if (errorCode != 0) {
            if (errorCode == 1) {
                errorMessage = "手机存储空间不足，无法截图。";
            } else {
                errorMessage = "截图失败";
            }
            result.error("CAPTURE_FAILED", errorMessage, null);
        } else {
            result.success(null);
        }
        return Unit.INSTANCE;
    }
}
