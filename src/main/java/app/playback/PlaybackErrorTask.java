/*
 * Completes a playback start call. Type 0 reports that getPlaybackList has not supplied a userId,
 * type 1 reports an invalid startTime or endTime, and any other type completes the call with true.
 */
package app.playback;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlaybackErrorTask implements Function0<Unit> {
    public final int type;
    public final MethodChannel.Result result;

    public PlaybackErrorTask(MethodChannel.Result result, int type) {
        this.type = type;
        this.result = result;
    }

    @Override
    public Unit invoke() {
        switch (this.type) {
            case 0:
                this.result.error("START_PLAYBACK_FAILED", "回放失败: 请先成功调用 getPlaybackList 获取 userId", null);
                break;
            case 1:
                this.result.error("START_PLAYBACK_FAILED", "回放失败: startTime/endTime 参数无效", null);
                break;
            default:
                // Only this branch succeeds; the other two send an error with no details.
                this.result.success(Boolean.TRUE);
                break;
        }
        return Unit.INSTANCE;
    }
}
