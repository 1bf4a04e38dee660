package imou.player;

import android.view.ViewTreeObserver;

import kotlin.jvm.functions.Function0;

// Runs the callback once the container has been laid out with a non-zero size.
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PlayerView view;
    public final Function0 callback;

    public LayoutListener(PlayerView view, Function0 callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        if (view.container.getWidth() > 0 && view.container.getHeight() > 0) {
            // Removed before posting so the callback runs only once, even though layout passes
            // keep firing.
            view.container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Posted rather than called here, so it runs after the current layout callback
            // returns.
            view.container.post(new PostedTask(callback, 0));
        }
    }
}
