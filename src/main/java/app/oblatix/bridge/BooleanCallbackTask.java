package app.oblatix.bridge;

import B2.p_2;

/**
 * Delivers a boolean value to a method result.
 */
public final class BooleanCallbackTask implements Runnable {
    public final int kind;
    public final p_2 callback;
    public final boolean value;

    public BooleanCallbackTask(p_2 callback, boolean value, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        // All three branches deliver the value the same way. PlaybackToggleTask posts kind 2 after
        // a resume and kind 1 after a pause.
        switch (kind) {
            case 0: {
                p_2 result = this.callback;
                Boolean boxed = this.value;
                result.c(boxed);
                break;
            }

            case 1: {
                p_2 result = this.callback;
                Boolean boxed = this.value;
                result.c(boxed);
                break;
            }

            default: {
                p_2 result = this.callback;
                Boolean boxed = this.value;
                result.c(boxed);
            }
        }

    }
}
