/*
 * Relays the live-play SDK listener's callbacks to Flutter as playBegin, playFail, playLoading and
 * resolutionChanged events through PlayerView.sendEvent, logging each under the ImouPlayerView
 * tag. The event names and map keys are the same ones the record-playback listener uses.
 */
package imou.player;

import android.util.Log;

import kotlin.collections.MapsKt;

import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener;

import kotlin.Pair;

public final class RealPlayListener extends LCOpenSDK_PlayRealListener {
    public final PlayerView view;

    public RealPlayListener(PlayerView view) {
        this.view = view;
    }

    @Override
    public void onPlayBegin(int winId, String context) {
        // Only this begin log includes the context string; the event itself carries just the
        // window ID.
        Log.d("ImouPlayerView", "onPlayBegin viewId=" + view.viewId + " winID=" + winId + " context=" + context);
        view.sendEvent("playBegin", MapsKt.mapOf(new Pair("winID", winId)));
    }

    @Override
    public void onPlayFail(int winId, String errorCode, String errorMsg, int type) {
        Log.e("ImouPlayerView", "onPlayFail viewId=" + view.viewId + " winID=" + winId
              + " code=" + errorCode + " msg=" + errorMsg + " type=" + type);
        // Null error fields become empty strings, and type is passed as the SDK's int. The failure
        // is logged at error level, while the other callbacks log at debug level.
        view.sendEvent("playFail", MapsKt.mapOf(
              new Pair("winID", winId),
              new Pair("errorCode", errorCode != null ? errorCode : ""),
              new Pair("errorMsg", errorMsg != null ? errorMsg : ""),
              new Pair("type", type)));
    }

    @Override
    public void onPlayLoading(int winId) {
        Log.d("ImouPlayerView", "onPlayLoading viewId=" + view.viewId + " winID=" + winId);
        view.sendEvent("playLoading", MapsKt.mapOf(new Pair("winID", winId)));
    }

    @Override
    public void onResolutionChanged(int winId, int width, int height) {
        Log.d("ImouPlayerView", "onResolutionChanged viewId=" + view.viewId + " " + width + "x" + height);
        view.sendEvent("resolutionChanged", MapsKt.mapOf(
              new Pair("winID", winId),
              new Pair("width", width),
              new Pair("height", height)));
    }
}
