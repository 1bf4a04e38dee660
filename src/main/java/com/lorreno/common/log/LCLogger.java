/*
 * Static passthrough with no on-off switch, so unlike Logger every call here reaches the Android
 * log.
 */
package com.lorreno.common.log;

import android.util.Log;

/**
 * The SDK's log calls, written to the Android log.
 */
public final class LCLogger {
    private LCLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
