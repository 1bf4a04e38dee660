/*
 * Reports a caught exception as a GET_PLAYBACK_LIST_FAILED error on a pending Flutter call,
 * appending the exception message to a localized prefix and sending no details. Both type values
 * produce the same error, and a null callback means nothing is sent.
 */
package app.playback;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlaybackListFailTask implements Function0<Unit> {
    public final int type;
    public final MethodChannel.Result callback;
    public final Exception error;

    public PlaybackListFailTask(MethodChannel.Result callback, Exception error, int type) {
        this.type = type;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public Unit invoke() {
        switch (this.type) {
            case 0:
                MethodChannel.Result playbackCallback = this.callback;
                if (playbackCallback != null) {
                    StringBuilder sb = new StringBuilder("获取回放列表失败: ");
                    // A null exception message is appended as the text null.
                    sb.append(this.error.getMessage());
                    playbackCallback.error("GET_PLAYBACK_LIST_FAILED", sb.toString(), null);
                }
                return Unit.INSTANCE;
            default:
                MethodChannel.Result playbackCallback2 = this.callback;
                if (playbackCallback2 != null) {
                    StringBuilder sb2 = new StringBuilder("获取回放列表失败: ");
                    sb2.append(this.error.getMessage());
                    playbackCallback2.error("GET_PLAYBACK_LIST_FAILED", sb2.toString(), null);
                }
                return Unit.INSTANCE;
        }
    }
}
