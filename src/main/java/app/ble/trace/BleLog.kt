/*
 * log always writes at verbose level, whatever isEnabled reports. The message is a format string
 * filled from args.
 */
package app.ble.trace

import android.util.Log

/** Bluetooth log; [isEnabled] takes android.util.Log levels. */
object BleLog {
    private const val TAG = "BleLog"

    fun isEnabled(level: Int): Boolean = Log.isLoggable(TAG, level)

    fun log(args: Array<Any?>, message: String) {
        Log.v(TAG, message.format(*args))
    }
}
