package imou.player;

import android.util.Log;

import app.task.MethodResult;

import callback.ConsentCallback;

import com.lorreno.opensdk.media.LCOpenSDK_ParamReal;

import core.KotlinUnit;

/**
 * Deferred call that starts live playback with a prepared parameter object.
 */
public final class RealPlayTask implements ConsentCallback {
    public final PlayerView view;
    public final LCOpenSDK_ParamReal playParam;
    public final MethodResult callback;

    public RealPlayTask(PlayerView view, LCOpenSDK_ParamReal playParam, MethodResult callback) {
        this.view = view;
        this.playParam = playParam;
        this.callback = callback;
    }

    @Override
    public final Object call() {
        // Failures use IMOU_PLAY_FAILED, a different code from the two record tasks.
        try {
            view.startRealPlay(playParam, callback);
        } catch (Exception e) {
            Log.e("ImouPlayerView", "startRealPlay failed viewId=" + view.viewId, e);
            callback.error("IMOU_PLAY_FAILED", e.getMessage(), null);
        }
        return KotlinUnit.INSTANCE;
    }
}
