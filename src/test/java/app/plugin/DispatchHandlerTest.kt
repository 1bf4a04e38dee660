/*
 * Checks that the keep-screen-on channel sets or clears FLAG_KEEP_SCREEN_ON on the activity
 * window, and that it treats anything but a Boolean true as false.
 */
package app.plugin

import android.view.WindowManager
import cn.cyrilor.merchant.DartSide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DispatchHandlerTest {
    private val dart = DartSide().start()
    private val channel = "store/keep_screen_on"

    /**
     * Kotlin's infix and binds tighter than !=, so the flag is masked before the comparison.
     */
    private fun keptOn() =
        dart.main!!.get().window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    @After
    fun finish() = dart.finish()

    @Test
    fun setKeepScreenOnSetsAndClearsTheFlag() {
        assertEquals("success true", dart.call(channel, "setKeepScreenOn", true).toString())
        assertEquals(true, keptOn())
        assertEquals("success true", dart.call(channel, "setKeepScreenOn", false).toString())
        assertEquals(false, keptOn())
    }

    @Test
    fun missingOrNonBooleanArgumentCountsAsFalse() {
        for (argument in listOf(null, "true", 1, mapOf("enabled" to true))) {
            // The flag is set first in each round, so a false result proves that the call cleared
            // it.
            dart.call(channel, "setKeepScreenOn", true)
            assertEquals("success true", dart.call(channel, "setKeepScreenOn", argument).toString())
            assertEquals("argument $argument", false, keptOn())
        }
    }

    @Test
    fun otherMethodsAreNotImplemented() {
        // An unknown method name answers notImplemented.
        assertEquals("notImplemented", dart.call(channel, "keepScreenOn", true).toString())
    }
}
