/*
 * Resumes or pauses an EZPlayer for a player view. On success it updates the view's play state and
 * stop scheduling, and in both cases it posts the boolean outcome to the method result through the
 * view's main handler.
 */
package app.oblatix.bridge;

import io.flutter.plugin.common.MethodChannel.Result;

import android.os.Handler;

import com.videogo.openapi.EZPlayer;

import playback.PlayFinishRunnable;

/**
 * Resumes (kind 0) or pauses (any other kind) playback and reports whether it succeeded.
 */
public final class PlaybackToggleTask implements Runnable {
    public final int kind;
    public final OblatixPlayerView view;
    public final EZPlayer ezPlayer;
    public final Result callback;

    public PlaybackToggleTask(OblatixPlayerView view, EZPlayer ezPlayer, Result callback, int kind) {
        this.kind = kind;
        this.view = view;
        this.ezPlayer = ezPlayer;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Handler handler = view.mainHandler;
                boolean resumed = OblatixPlayerView.invokeBooleanMethod(this.ezPlayer, "resumePlayback");
                if (resumed) {
                    // State becomes 1 after a resume and 2 after a pause, and stays unchanged if
                    // the call reports failure.
                    view.playState = 1;
                    PlayFinishRunnable stopTask = view.stopRunnable;
                    // Removing first leaves a single queued copy of the stop task. Because it is
                    // posted before the reply, it runs first on the same handler.
                    handler.removeCallbacks(stopTask);
                    handler.post(stopTask);
                }
                handler.post(new BooleanCallbackTask(this.callback, resumed, 2));
                break;
            }

            default: {
                boolean paused = OblatixPlayerView.invokeBooleanMethod(this.ezPlayer, "pausePlayback");
                if (paused) {
                    view.playState = 2;
                    view.cancelPendingStop();
                }

                // The reply is posted whether or not the pause worked, so a failure reaches the
                // caller as false.
                view.mainHandler.post(new BooleanCallbackTask(this.callback, paused, 1));
            }
        }

    }
}
