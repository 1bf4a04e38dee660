/*
 * Completes a pending Flutter method call with an error built from a caught exception. type
 * chooses the error code and a localized message prefix: 0 for preview, 1 for capture, 2 for
 * playback and any other value for recording. It implements Function0 so callers can hand it to a
 * main-thread poster, and each invoke calls result.error once.
 */
package app.playback;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OperationFailTask implements Function0<Unit> {
    public final int type;
    public final MethodChannel.Result result;
    public final Exception error;

    public OperationFailTask(MethodChannel.Result result, Exception error, int type) {
        this.type = type;
        this.result = result;
        this.error = error;
    }

    @Override
    public Unit invoke() {
        switch (this.type) {
            case 0:
                MethodChannel.Result pendingResult = this.result;
                StringBuilder sb = new StringBuilder("预览失败: ");
                // If getMessage returns null, StringBuilder appends the text null.
                sb.append(this.error.getMessage());
                // No details object is sent; only the code and the message reach Dart.
                pendingResult.error("START_PREVIEW_FAILED", sb.toString(), null);
                break;
            case 1:
                MethodChannel.Result pendingResult2 = this.result;
                StringBuilder sb2 = new StringBuilder("截图失败: ");
                sb2.append(this.error.getMessage());
                pendingResult2.error("CAPTURE_FAILED", sb2.toString(), null);
                break;
            case 2:
                MethodChannel.Result pendingResult3 = this.result;
                StringBuilder sb3 = new StringBuilder("回放失败: ");
                sb3.append(this.error.getMessage());
                pendingResult3.error("START_PLAYBACK_FAILED", sb3.toString(), null);
                break;
            default:
                MethodChannel.Result pendingResult4 = this.result;
                StringBuilder sb4 = new StringBuilder("开始录像失败: ");
                sb4.append(this.error.getMessage());
                pendingResult4.error("START_RECORD_FAILED", sb4.toString(), null);
                break;
        }
        return Unit.INSTANCE;
    }
}
