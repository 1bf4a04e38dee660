/*
 * Forwards the SDK's record-playback callbacks to Flutter as named events through
 * PlayerView.sendEvent, each carrying the window ID plus values specific to that callback. Begin,
 * fail, loading and resolution-change log with a (Back) tag that sets them apart from live-play
 * logs. Finished logs without the tag, and time and data updates are sent without logging. The
 * context argument is never forwarded.
 */
package imou.player;

import android.util.Log;

import kotlin.collections.MapsKt;

import com.lorreno.opensdk.media.cloud.listener.LCOpenSDK_PlayBackListener;

import kotlin.Pair;

public final class PlaybackListener extends LCOpenSDK_PlayBackListener {
    public final PlayerView view;

    public PlaybackListener(PlayerView view) {
        this.view = view;
    }

    @Override
    public void onPlayBegin(int winId, String context) {
        Log.d("ImouPlayerView", "onPlayBegin(Back) viewId=" + view.viewId + " winID=" + winId);
        view.sendEvent("playBegin", MapsKt.mapOf(new Pair("winID", winId)));
    }

    @Override
    public void onPlayFail(int winId, String errorCode, String errorMsg, int type) {
        Log.e("ImouPlayerView", "onPlayFail(Back) viewId=" + view.viewId + " winID=" + winId
              + " code=" + errorCode + " msg=" + errorMsg + " type=" + type);
        // A null error code or message becomes an empty string, so these two map keys never carry
        // null.
        view.sendEvent("playFail", MapsKt.mapOf(
              new Pair("winID", winId),
              new Pair("errorCode", errorCode != null ? errorCode : ""),
              new Pair("errorMsg", errorMsg != null ? errorMsg : ""),
              new Pair("type", type)));
    }

    @Override
    public void onPlayLoading(int winId) {
        Log.d("ImouPlayerView", "onPlayLoading(Back) viewId=" + view.viewId + " winID=" + winId);
        view.sendEvent("playLoading", MapsKt.mapOf(new Pair("winID", winId)));
    }

    @Override
    public void onResolutionChanged(int winId, int width, int height) {
        // Unlike the other logs, this one leaves out the window ID, though the event still carries
        // it.
        Log.d("ImouPlayerView", "onResolutionChanged(Back) viewId=" + view.viewId + " " + width + "x" + height);
        view.sendEvent("resolutionChanged", MapsKt.mapOf(
              new Pair("winID", winId),
              new Pair("width", width),
              new Pair("height", height)));
    }

    @Override
    public void onPlayFinished(int winId, String context) {
        Log.d("ImouPlayerView", "onPlayFinished viewId=" + view.viewId + " winID=" + winId);
        view.sendEvent("playFinished", MapsKt.mapOf(new Pair("winID", winId)));
    }

    @Override
    public void onPlayTime(int winId, String context, long playTime) {
        // playTime is forwarded as the SDK's long value, with no conversion or throttling.
        view.sendEvent("playTimeUpdate", MapsKt.mapOf(
              new Pair("winID", winId),
              new Pair("playTime", playTime)));
    }

    @Override
    public void onReceiveData(int winId, String context, int dataLength) {
        // dataLength is sent once per call; no running total is kept.
        view.sendEvent("receiveData", MapsKt.mapOf(
              new Pair("winID", winId),
              new Pair("dataLength", dataLength)));
    }
}
