/*
 * Carries a kind and an untyped target, both fixed at construction. run casts the target to the
 * view type that belongs to its kind, so a mismatched target throws ClassCastException.
 */
package playback;

import android.view.View;

import app.oblatix.bridge.OblatixPlayerView;
import app.tplink.video.DisplayView;

/**
 * A runnable posted to a player view's main thread; the kind selects the view type and the work.
 */
public final class PlayFinishRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public PlayFinishRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kinds other than 6 and 9 match no case and do nothing.
        switch (kind) {
            case 6: {
                // The Oblatix view's single stop handle: it is posted once playback succeeds and
                // removed by cancelPendingStop. Running it changes nothing on the view.
                OblatixPlayerView view = (OblatixPlayerView) this.target;
                break;
            }

            case 9: {
                // Posted after a frame is drawn: the placeholder behind the video is hidden.
                DisplayView view = (DisplayView) this.target;
                View background = view.backgroundView;
                if (background != null) {
                    // GONE also removes the view from layout, unlike INVISIBLE.
                    background.setVisibility(View.GONE);
                }
                break;
            }
        }
    }
}
