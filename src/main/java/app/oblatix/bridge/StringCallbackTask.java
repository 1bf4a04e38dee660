package app.oblatix.bridge;

import io.flutter.plugin.common.MethodChannel.Result;

/**
 * Delivers the text to a method result when the code is 0, otherwise delivers null.
 */
public final class StringCallbackTask implements Runnable {
    public final int kind;
    public final Result callback;
    public final int code;
    public final String text;

    public StringCallbackTask(Result callback, int code, String text, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.code = code;
        this.text = text;
    }

    @Override
    public final void run() {
        // The kind does not change the outcome; both branches behave the same.
        switch (kind) {
            case 0: {
                String value = null;

                // Any nonzero code delivers null even when text is set. A zero code passes the
                // text through, and the text may itself be null.
                if (this.code == 0) {
                    value = this.text;
                }

                this.callback.success(value);
                break;
            }

            default: {
                String value = null;
                if (this.code == 0) {
                    value = this.text;
                }

                this.callback.success(value);
            }
        }

    }
}
