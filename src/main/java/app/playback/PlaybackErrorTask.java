package app.playback;

/**
 * Types 0 and 1 fail playback with fixed messages. Any other type completes the result with true.
 */
public final class PlaybackErrorTask implements p4.a_2 {
    public final int type;
    public final B2.p_2 result;

    public PlaybackErrorTask(B2.p_2 result, int type) {
        this.type = type;
        this.result = result;
    }

    @Override
    public Object b() {
        switch (this.type) {
            case 0:
                this.result.b("START_PLAYBACK_FAILED", "回放失败: 请先成功调用 getPlaybackList 获取 userId", null);
                break;
            case 1:
                this.result.b("START_PLAYBACK_FAILED", "回放失败: startTime/endTime 参数无效", null);
                break;
            default:
                this.result.c(Boolean.TRUE);
                break;
        }
        return d4.l_2.a;
    }
}
