/*
 * Touch handler for a video DisplayView that turns raw MotionEvents into one- and two-finger Down,
 * Move and Up callbacks through a PinchGestureTracker, while also feeding every event to a
 * GestureDetector driven by a double-tap listener. The tracker holds the state carried across
 * events: the number of active pointers, the down positions, and whether a gesture has started. A
 * gesture starts either at the first touch, when sendDownImmediately is set, or once a finger
 * moves at least touchSlop from where it went down, at which point the delayed Down is reported
 * just before the first Move.
 */
package smb.player.session;

import app.support.Logger;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import model.TouchAction;

import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext;

import java.lang.ref.WeakReference;

import player.view.PinchGestureTracker;

import callback.TouchCallback;

import app.tplink.video.DisplayView;

public final class VideoTouchListener implements View.OnTouchListener {
    public final PinchGestureTracker pinchTracker;
    public final GestureDetector gestureDetector;
    public final WeakReference viewRef;

    /**
     * The tracker's callback and the double-tap listener receive the same player and view
     * references, so both kinds of gesture reach the same player.
     */
    public VideoTouchListener(WeakReference playerRef, WeakReference viewRef) {
        this.viewRef = viewRef;
        Context appContext = LorvaTecSDKContext.getAppContext();
        TouchCallback touchCallback = new TouchCallback(19, playerRef, viewRef);
        this.pinchTracker = new PinchGestureTracker(appContext, touchCallback);
        Context appContext2 = LorvaTecSDKContext.getAppContext();
        DoubleTapListener doubleTapListener = new DoubleTapListener(playerRef, viewRef);
        this.gestureDetector = new GestureDetector(appContext2, doubleTapListener);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        DisplayView displayView;
        // Tracking runs only while the view is still reachable and focusable in touch mode;
        // otherwise the event skips the tracker but still goes to the gesture detector.
        if (!(this.viewRef == null || (displayView = (DisplayView) this.viewRef.get()) == null || !displayView.isFocusableInTouchMode())) {
            PinchGestureTracker tracker = this.pinchTracker;
            int touchSlop = tracker.touchSlop;
            TouchCallback callback = tracker.callback;
            PointF[] current = tracker.currentPoints;
            PointF[] downPoints = tracker.downPoints;
            int action = event.getAction();
            // Masking with 255 drops the pointer index bits, so pointer-down and pointer-up events
            // for any finger match cases 5 and 6.
            switch (action & 255) {
                case 0: // ACTION_DOWN
                    Logger.debug("a", "ACTION_DOWN, pointerCount = " + event.getPointerCount());
                    // A first finger resets the pointer count to one, discarding any count left
                    // from an earlier gesture.
                    tracker.activePointers = 1;
                    downPoints[0].set(event.getX(0), event.getY(0));
                    if (tracker.sendDownImmediately) {
                        tracker.gestureStarted = true;
                        callback.onSingleTouch(TouchAction.Down, (int) downPoints[0].x, (int) downPoints[0].y);
                        Logger.debug("a", "ACTION_DOWN, send immediately");
                    } else {
                        tracker.gestureStarted = false;
                    }
                    break;
                case 1: // ACTION_UP
                    Logger.debug("a", "ACTION_UP");
                    // Up is sent only for a started one-finger gesture; a tap that never left the
                    // slop and was not sent immediately produces no callback here.
                    if (event.getPointerCount() == tracker.activePointers && tracker.activePointers == 1 && tracker.gestureStarted) {
                        callback.onSingleTouch(TouchAction.Up, (int) event.getX(0), (int) event.getY(0));
                    }
                    break;
                case 2: // ACTION_MOVE
                    Logger.debug("a", "ACTION_MOVE");
                    // Moves are ignored while the event's count differs from the tracked count;
                    // for example after one of two fingers lifts, the count stays 2 and one-finger
                    // moves are dropped until a new down.
                    if (event.getPointerCount() == tracker.activePointers) {
                        switch (tracker.activePointers) {
                            case 1:
                                if (!tracker.gestureStarted) {
                                    // A gesture starts only once the finger has left the touch slop.
                                    current[0].set(event.getX(0), event.getY(0));
                                    // Euclidean distance from the down point: down at (100,100)
                                    // and now at (103,104) gives 5, so with a touchSlop of 8
                                    // nothing is sent, while (106,108) gives 10 and starts the
                                    // gesture.
                                    if (Math.sqrt(Math.pow((double) (current[0].x - downPoints[0].x), 2.0d) + Math.pow((double) (current[0].y - downPoints[0].y), 2.0d)) >= ((double) touchSlop)) {
                                        tracker.gestureStarted = true;
                                        callback.onSingleTouch(TouchAction.Down, (int) downPoints[0].x, (int) downPoints[0].y);
                                        callback.onSingleTouch(TouchAction.Move, (int) event.getX(0), (int) event.getY(0));
                                    }
                                } else {
                                    callback.onSingleTouch(TouchAction.Move, (int) event.getX(0), (int) event.getY(0));
                                }
                                break;
                            case 2:
                                if (!tracker.gestureStarted) {
                                    boolean isMove = false;
                                    // Either finger passing the slop is enough to start the
                                    // two-finger gesture; both current points are still updated.
                                    for (int i = 0; i < 2; i++) {
                                        current[i].set(event.getX(i), event.getY(i));
                                        if (Math.sqrt(Math.pow((double) (current[i].x - downPoints[i].x), 2.0d) + Math.pow((double) (current[i].y - downPoints[i].y), 2.0d)) >= ((double) touchSlop)) {
                                            isMove = true;
                                        }
                                    }
                                    if (isMove) {
                                        tracker.gestureStarted = true;
                                        callback.onDualTouch(TouchAction.Down, (int) downPoints[0].x, (int) downPoints[0].y, (int) downPoints[1].x, (int) downPoints[1].y);
                                        callback.onDualTouch(TouchAction.Move, (int) event.getX(0), (int) event.getY(0), (int) event.getX(1), (int) event.getY(1));
                                    }
                                } else {
                                    callback.onDualTouch(TouchAction.Move, (int) event.getX(0), (int) event.getY(0), (int) event.getX(1), (int) event.getY(1));
                                }
                                break;
                        }
                    }
                    break;
                case 5: // ACTION_POINTER_DOWN
                    Logger.debug("a", "ACTION_POINTER_DOWN: pointerCount = " + event.getPointerCount());
                    // Counts above two are stored as well, so later moves with that count match no
                    // case and are ignored.
                    tracker.activePointers = event.getPointerCount();
                    if (event.getPointerCount() == 2) {
                        for (int i = 0; i < 2; i++) {
                            downPoints[i].set(event.getX(i), event.getY(i));
                        }
                        // A second finger restarts the gesture: down positions are re-recorded and
                        // the started flag is cleared, so a running one-finger gesture gets no Up
                        // and the two-finger Down waits for the slop.
                        tracker.gestureStarted = false;
                    }
                    break;
                case 6: // ACTION_POINTER_UP
                    Logger.debug("a", "ACTION_POINTER_UP");
                    // Dual Up fires only while exactly two pointers are down, i.e. when the first
                    // of the two lifts; the event's coordinates still include the lifting finger.
                    if (event.getPointerCount() == tracker.activePointers && tracker.activePointers == 2 && tracker.gestureStarted) {
                        callback.onDualTouch(TouchAction.Up, (int) event.getX(0), (int) event.getY(0), (int) event.getX(1), (int) event.getY(1));
                    }
                    break;
            }
        }
        // The detector sees every event, including those the tracker skipped, and its result
        // decides whether the touch counts as consumed.
        return this.gestureDetector.onTouchEvent(event);
    }
}
