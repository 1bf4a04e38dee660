/*
 * Logs talk callbacks for a player view under the ImouPlayerView tag, calling the SDK base
 * implementation first in each. Nothing is forwarded to Flutter.
 */
package imou.player;

import android.util.Log;

import com.lorreno.opensdk.listener.LCOpenSDK_TalkerListener;

public final class TalkerListener extends LCOpenSDK_TalkerListener {
    public final PlayerView view;

    public TalkerListener(PlayerView view) {
        this.view = view;
    }

    @Override
    public void onTalkPlayReady() {
        super.onTalkPlayReady();
        Log.d("ImouPlayerView", "onTalkPlayReady viewId=" + view.viewId);
    }

    @Override
    public void onTalkResult(String errorCode, int result) {
        super.onTalkResult(errorCode, result);
        // The integer result is logged under the label type.
        Log.d("ImouPlayerView", "onTalkResult viewId=" + view.viewId + " error=" + errorCode + " type=" + result);
    }
}
