/*
 * Holds a method result and a boolean, and when run passes that boolean to the result's success
 * call, so it can be queued on a handler and reply from that handler's thread.
 */
package app.oblatix.bridge;

import io.flutter.plugin.common.MethodChannel.Result;

/**
 * Delivers a boolean value to a method result.
 */
public final class BooleanCallbackTask implements Runnable {
    public final int kind;
    public final Result callback;
    public final boolean value;

    public BooleanCallbackTask(Result callback, boolean value, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        // All three branches are identical, so the kind never changes what is sent.
        switch (kind) {
            case 0: {
                this.callback.success(this.value);
                break;
            }

            case 1: {
                this.callback.success(this.value);
                break;
            }

            default: {
                this.callback.success(this.value);
            }
        }

    }
}
