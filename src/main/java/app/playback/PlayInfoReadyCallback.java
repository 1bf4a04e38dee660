/*
 * Receives the error code from a play info request made for a playback list, logs how long that
 * took since startMillis, and then either launches the list fetch or reports failure. On code 0 it
 * builds a PlaybackListFetchTask and runs its fetch on the IO dispatcher in the view's coroutine
 * scope. On any other code it clears isStarting and posts a GET_PLAYBACK_LIST_FAILED error.
 * startMillis is passed on to the fetch task together with a new request start time.
 */
package app.playback;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import android.util.Log;

import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext;

public final class PlayInfoReadyCallback implements Function1<Integer, Unit> {
    public final long startMillis;
    public final PlayerView playerView;
    public final String searchDay;
    public final int startIndex;
    public final int endIndex;
    public final MethodChannel.Result callback;

    public PlayInfoReadyCallback(long startMillis, PlayerView playerView, String searchDay, int startIndex, int endIndex, MethodChannel.Result callback) {
        this.startMillis = startMillis;
        this.playerView = playerView;
        this.searchDay = searchDay;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.callback = callback;
    }

    @Override
    public Unit invoke(Integer obj) {
        long j10 = this.startMillis;
        PlayerView playerView = this.playerView;
        String searchDay = this.searchDay;
        int i = this.startIndex;
        int i2 = this.endIndex;
        MethodChannel.Result callback = this.callback;
        // Unboxing the code throws NullPointerException if the callback is given null.
        int errorCode = (Integer) obj;
        long elapsed = System.currentTimeMillis() - j10;
        String str = playerView.logTag;
        LorvaTecSDKContext sdkContext = LorvaTecSDKContext.a;
        Log.d(str, "getPlaybackList playInfoReady errorCode=" + errorCode + " success=" + (errorCode == 0) + " elapsedMs=" + elapsed);
        if (errorCode == 0) {
            long requestStart = System.currentTimeMillis();
            // Indices are inclusive, so startIndex 0 and endIndex 19 give a page of 20; an end
            // below the start is clamped to a page of 1.
            int pageSize = i2 - i + 1;
            if (pageSize < 1) {
                pageSize = 1;
            }
            Log.d(playerView.logTag, "cloudReqGetPlaybackList request searchDay=" + searchDay + " startIndex=" + i + " endIndex=" + i2 + " pageSize=" + pageSize);
            PlaybackListFetchTask task = new PlaybackListFetchTask(i, pageSize, playerView, searchDay, requestStart, j10, callback);
            // The fetch runs off the main thread, and this call returns as soon as the coroutine
            // is launched.
            BuildersKt.launch(playerView.getScope(), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> task.fetch(continuation));
        } else {
            // isStarting is cleared only on this failure path; on success this callback leaves it
            // set.
            playerView.isStarting = false;
            playerView.postToMainThread(new PlaybackFailTask(callback, errorCode, 0));
        }
        return Unit.INSTANCE;
    }
}
