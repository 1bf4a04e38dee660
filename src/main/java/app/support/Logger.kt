/*
 * One static showLog switch gates all three levels and starts false; @JvmStatic lets Java call the
 * methods and set showLog without going through INSTANCE.
 */
package app.support

import android.util.Log

/** The SDK-side logger over android.util.Log; nothing is written while [showLog] is off. */
object Logger {
    @JvmStatic
    var showLog = false

    @JvmStatic
    fun verbose(tag: String, msg: String) {
        if (showLog) Log.v(tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        if (showLog) Log.d(tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        if (showLog) Log.i(tag, msg)
    }
}
