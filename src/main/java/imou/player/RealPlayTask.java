/*
 * Defers the start of live play: invoke passes the stored SDK play parameters and the Flutter
 * result to PlayerView.startRealPlay. A thrown Exception is logged and answered with
 * IMOU_PLAY_FAILED, a different code from the IMOU_PLAYBACK_FAILED used by the record tasks.
 */
package imou.player;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel.Result;

import kotlin.jvm.functions.Function0;

import com.lorreno.opensdk.media.LCOpenSDK_ParamReal;

import kotlin.Unit;

public final class RealPlayTask implements Function0 {
    public final PlayerView view;
    public final LCOpenSDK_ParamReal playParam;
    public final Result callback;

    public RealPlayTask(PlayerView view, LCOpenSDK_ParamReal playParam, Result callback) {
        this.view = view;
        this.playParam = playParam;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        try {
            view.startRealPlay(playParam, callback);
        } catch (Exception e) {
            Log.e("ImouPlayerView", "startRealPlay failed viewId=" + view.viewId, e);
            callback.error("IMOU_PLAY_FAILED", e.getMessage(), null);
        }
        return Unit.INSTANCE;
    }
}
