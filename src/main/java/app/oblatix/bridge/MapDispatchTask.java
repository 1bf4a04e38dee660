/*
 * Pushes a prepared map to the player view's event sink when run, and every kind does the same
 * thing.
 */
package app.oblatix.bridge;

import io.flutter.plugin.common.EventChannel.EventSink;

import java.util.Map;

/**
 * Forwards an event map to the player's event sink, if one is attached.
 */
public final class MapDispatchTask implements Runnable {
    public final int kind;
    public final OblatixPlayerView view;
    /**
     * Typed Object, but only ever set from the constructor's Map argument.
     */
    public final Object data;

    public MapDispatchTask(OblatixPlayerView view, Map data, int kind) {
        this.kind = kind;
        this.view = view;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // The sink is read when the task runs, not when it is built. If no sink is
                // attached at that moment, the event is dropped without any error.
                EventSink sink = this.view.eventSink;
                if (sink != null) {
                    sink.success(this.data);
                }
                break;
            }

            case 1: {
                EventSink sink = this.view.eventSink;
                if (sink != null) {
                    sink.success(this.data);
                }
                break;
            }

            default: {
                EventSink sink = this.view.eventSink;
                if (sink != null) {
                    sink.success(this.data);
                }
            }
        }

    }
}
