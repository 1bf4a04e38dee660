/*
 * verify throws IllegalStateException when called from any thread other than the main looper's.
 */
package app.camera

import android.os.Looper

object ThreadCheck {
    /** Fails unless called on the main thread. */
    fun verify() {
        check(Looper.getMainLooper().isCurrentThread) { "Not in application's main thread" }
    }
}
