/*
 * Static wrappers over android.util.Log that give every client log line the same tag, so the lines
 * can be filtered together.
 */
package com.lorreno.opensdk.api.utils;

import android.util.Log;

/**
 * Log calls of the cloud API client, under one tag.
 */
public final class BaseLogger {
    private static final String TAG = "LCOpenApiClient";

    private BaseLogger() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
