/*
 * Starts playback of a recorded time range. If the view's playing flag is set it starts at once;
 * otherwise it requests sdvod play info at HD quality. On that second path a
 * PlaybackPlayInfoHandler receives every argument needed to start playback later, including the
 * pending result. Any exception, including one from ensurePlayer, is reported on the main thread
 * as START_PLAYBACK_FAILED.
 */
package app.playback;

import io.flutter.plugin.common.MethodChannel;

import android.util.Log;

import smb.player.session.CloudClient;
import stream.StreamQuality;

import java.util.List;

public final class StartPlaybackTask implements Runnable {
    public final PlayerView playerView;
    public final long startTime;
    public final long endTime;
    public final Integer userId;
    public final List eventList;
    public final int firstOption;
    public final int secondOption;
    public final MethodChannel.Result result;

    public StartPlaybackTask(int firstOption, int secondOption, long startTime, long endTime, MethodChannel.Result result, PlayerView playerView, Integer userId, List eventList) {
        this.playerView = playerView;
        this.startTime = startTime;
        this.endTime = endTime;
        this.userId = userId;
        this.eventList = eventList;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.result = result;
    }

    @Override
    public final void run() {
        PlayerView playerView = this.playerView;
        long j10 = this.startTime;
        long j11 = this.endTime;
        Integer num = this.userId;
        MethodChannel.Result pendingResult = this.result;
        try {
            playerView.ensurePlayer();
            Log.d(playerView.logTag, "startPlayback request start=" + j10 + " end=" + j11 + " userId=" + num + " playInfoReady=" + playerView.playing);
            // The log reports this flag as playInfoReady; when it is set, startPlayback runs at
            // once and no play info request is made.
            boolean z = playerView.playing;
            List list = this.eventList;
            int i = this.firstOption;
            int i2 = this.secondOption;
            if (z) {
                playerView.startPlayback(j10, j11, list, num, i, i2, pendingResult);
                return;
            }
            // Fetch play info first; the handler starts playback once it is ready
            CloudClient cloudClient = playerView.playerManager;
            // Without a player manager no request is sent.
            if (cloudClient != null) {
                cloudClient.requestPlayInfo(playerView.getScope(), "sdvod", StreamQuality.HD.getValue(), new PlaybackPlayInfoHandler(i, i2, j10, j11, pendingResult, playerView, num, list));
            }
        } catch (Exception e) {
            // OperationFailTask type 2 prefixes the exception message with the playback failure
            // text.
            playerView.postToMainThread(new OperationFailTask(pendingResult, e, 2));
        }
    }
}
