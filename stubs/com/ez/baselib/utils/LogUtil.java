// Stand-in for the camera vendor's RTC SDK log helper (com.ez.baselib): writes to Android's log.
package com.ez.baselib.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
