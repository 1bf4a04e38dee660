/*
 * Tests the locale-list wrapper and the dispatching executor under Robolectric. LocaleListCompat
 * takes its equality, hash code and text from the platform LocaleList it wraps, and it round-trips
 * through a Configuration. DispatchingExecutor runs a task on a pool thread when built without a
 * handler, and otherwise posts it to the handler's looper. What happens after the looper quits
 * depends on the constructor's second argument.
 */
package app.locale

import android.content.res.Configuration
import android.os.Handler
import android.os.HandlerThread
import android.os.LocaleList
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LocaleTest {
    @Test
    fun localeListCompatWrapsAndSetsTheList() {
        val list = LocaleList.forLanguageTags("en-US,fr")
        val compat = LocaleListCompat(LocaleListPlatformWrapper(list))
        // Two wrappers of equal lists are equal even though they are separate objects.
        assertEquals(LocaleListCompat(LocaleListPlatformWrapper(LocaleList.forLanguageTags("en-US,fr"))), compat)
        assertEquals(list.hashCode(), compat.hashCode())
        assertEquals(list.toString(), compat.toString())
        val configuration = Configuration()
        LocaleListHelper.setLocales(configuration, compat)
        assertEquals(list, LocaleListHelper.getLocales(configuration))
    }

    @Test
    fun executorRunsOnPoolOrHandler() {
        val latch = CountDownLatch(1)
        var name = ""
        DispatchingExecutor().execute { name = Thread.currentThread().name; latch.countDown() }
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        // The task ran on a pool thread, not the test thread, and the latch makes sure it finished
        // first.
        assertEquals("pool-0-thread-1", name)

        val ran = mutableListOf<Int>()
        val main = Handler(Looper.getMainLooper())
        // Both tasks wait in the main looper until idle() runs them, in posting order.
        DispatchingExecutor(main, 0).execute { ran.add(0) }
        DispatchingExecutor(main, 1).execute { ran.add(1) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(0, 1), ran)

        val thread = HandlerThread("quit").apply { start() }
        val handler = Handler(thread.looper)
        // The looper quits before anything is posted, so the handler refuses new messages.
        thread.quit()
        // With second argument 1 the refused task is dropped without error; with 0 it throws
        // RejectedExecutionException naming the handler.
        DispatchingExecutor(handler, 1).execute { ran.add(2) }
        val e = assertThrows(RejectedExecutionException::class.java) { DispatchingExecutor(handler, 0).execute { ran.add(3) } }
        assertEquals("$handler is shutting down", e.message)
        // Neither task given to the quit thread ran.
        assertEquals(listOf(0, 1), ran)
    }
}
