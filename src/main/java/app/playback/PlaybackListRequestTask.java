/*
 * Starts a playback list request for one day. It marks the view as starting, normalizes the date,
 * makes sure a player exists and asks for play info, giving a PlayInfoReadyCallback the search
 * day, the index range and the pending result. Failures clear isStarting and are reported on the
 * main thread: an unusable date through ImouActionTask, and a thrown exception as a list failure.
 */
package app.playback;

import io.flutter.plugin.common.MethodChannel;

import android.util.Log;

import imou.player.ImouActionTask;

public final class PlaybackListRequestTask implements Runnable {
    public final PlayerView playerView;
    public final String date;
    public final int startIndex;
    public final int endIndex;
    public final MethodChannel.Result callback;

    public PlaybackListRequestTask(PlayerView playerView, String date, int startIndex, int endIndex, MethodChannel.Result callback) {
        this.playerView = playerView;
        this.date = date;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.callback = callback;
    }

    @Override
    public final void run() {
        PlayerView playerView = this.playerView;
        String date = this.date;
        int i = this.startIndex;
        int i2 = this.endIndex;
        MethodChannel.Result callback = this.callback;
        playerView.isStarting = true;
        // Taken before any other work so the callback can log the time elapsed since the request
        // began.
        long currentTimeMillis = System.currentTimeMillis();
        try {
            String normalizeDate = PlayerView.normalizeDate(date);
            Log.d(playerView.logTag, "getPlaybackList request date=" + date + " searchDay=" + normalizeDate + " startIndex=" + i + " endIndex=" + i2);
            // A null search day stops the request before any player is created.
            if (normalizeDate == null) {
                playerView.isStarting = false;
                playerView.postToMainThread(new ImouActionTask(4, callback, date));
                return;
            }
            playerView.ensurePlayer();
            playerView.ensurePlayInfo(3, new PlayInfoReadyCallback(currentTimeMillis, playerView, normalizeDate, i, i2, callback));
        } catch (Exception e) {
            playerView.isStarting = false;
            playerView.postToMainThread(new PlaybackListFailTask(callback, e, 0));
        }
    }
}
