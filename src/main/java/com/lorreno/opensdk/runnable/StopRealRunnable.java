/*
 * Task that stops a window's player from its task queue. It holds the window only weakly, so a
 * queued stop does not keep a discarded window alive, and it does nothing once the window is
 * collected. breakPoint is ignored.
 */
package com.lorreno.opensdk.runnable;

import com.lorreno.common.play.PlayWindow;
import com.lorreno.opensdk.media.rest.RunnableRest;

import java.lang.ref.WeakReference;

/**
 * Stops the live play of a window on its task queue. With isChangeUI the stop waits for the player
 * (the window is about to play something else); otherwise it does not.
 */
public class StopRealRunnable extends RunnableRest {
    private final WeakReference<PlayWindow> weak;
    private final boolean isChangeUI;

    public StopRealRunnable(PlayWindow playWindow, boolean isChangeUI) {
        this.weak = new WeakReference<>(playWindow);
        this.isChangeUI = isChangeUI;
    }

    @Override
    public void run(long breakPoint) {
        // Read once into a local, so the window cannot be collected between the null check and the
        // stop call.
        PlayWindow playWindow = weak.get();
        if (playWindow == null) {
            return;
        }
        if (isChangeUI) {
            playWindow.stopSync();
        } else {
            playWindow.stop();
        }
    }
}
