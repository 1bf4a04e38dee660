package app.playback;

/**
 * Fails the pending result, choosing the error code by type: 0 preview, 1 capture, 2 playback, any
 * other recording.
 */
public final class OperationFailTask implements p4.a_2 {
    public final int type;
    public final B2.p_2 result;
    public final Exception error;

    public OperationFailTask(B2.p_2 result, Exception error, int type) {
        this.type = type;
        this.result = result;
        this.error = error;
    }

    @Override
    public Object b() {
        switch (this.type) {
            case 0:
                B2.p_2 pendingResult = this.result;
                StringBuilder sb = new StringBuilder("预览失败: ");
                // A null exception message is appended as "null", because StringBuilder does that
                // with a null String.
                sb.append(this.error.getMessage());
                pendingResult.b("START_PREVIEW_FAILED", sb.toString(), null);
                break;
            case 1:
                B2.p_2 pendingResult2 = this.result;
                StringBuilder sb2 = new StringBuilder("截图失败: ");
                sb2.append(this.error.getMessage());
                pendingResult2.b("CAPTURE_FAILED", sb2.toString(), null);
                break;
            case 2:
                B2.p_2 pendingResult3 = this.result;
                StringBuilder sb3 = new StringBuilder("回放失败: ");
                sb3.append(this.error.getMessage());
                pendingResult3.b("START_PLAYBACK_FAILED", sb3.toString(), null);
                break;
            default:
                B2.p_2 pendingResult4 = this.result;
                StringBuilder sb4 = new StringBuilder("开始录像失败: ");
                sb4.append(this.error.getMessage());
                pendingResult4.b("START_RECORD_FAILED", sb4.toString(), null);
                break;
        }
        return d4.l_2.a;
    }
}
