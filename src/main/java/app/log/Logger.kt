/*
 * log writes at Android warning level and error writes at error level, both under the caller's
 * tag.
 */
package app.log

import android.util.Log

object Logger {
    fun log(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }
}
