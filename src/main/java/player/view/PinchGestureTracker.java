/*
 * A plain state holder. The touch slop is read once at construction, in pixels scaled for the
 * display. Two point slots each for the down and current positions hold at most two pointers, and
 * the flags start false.
 */
package player.view;

import android.content.Context;
import android.graphics.PointF;
import android.view.ViewConfiguration;

import callback.TouchCallback;

/** Touch-tracking state of one video view: where the fingers went down and where they are. */
public final class PinchGestureTracker {
    public final int touchSlop;
    public final TouchCallback callback;
    public final PointF[] currentPoints = {new PointF(), new PointF()};
    public final PointF[] downPoints = {new PointF(), new PointF()};
    public int activePointers;
    public boolean gestureStarted;
    public boolean sendDownImmediately;

    public PinchGestureTracker(Context context, TouchCallback callback) {
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.callback = callback;
    }
}
