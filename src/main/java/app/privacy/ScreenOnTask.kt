/*
 * Runnable that adds or clears only FLAG_KEEP_SCREEN_ON on the activity's window and leaves its
 * other flags untouched; running it again with the same value leaves the same state.
 */
package app.privacy

import android.view.WindowManager
import cn.cyrilor.merchant.MainActivity

/**
 * Keeps the activity's screen on when [enabled], and lets it turn off otherwise.
 */
class ScreenOnTask(private val enabled: Boolean, private val activity: MainActivity) : Runnable {
    override fun run() {
        if (enabled) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
