/*
 * Checks notification dispatch, terminal error collection and SerializedObserver, using a
 * recording observer. Notifications must reach the right callbacks, errors must gather until
 * taken, and concurrent onNext calls must arrive one at a time and stop after completion.
 */
package app.rx.subscription

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.exceptions.CompositeException
import notification.CompletionSignal
import notification.DisposableNotification
import notification.ErrorNotification
import notification.ExceptionHelper
import notification.TerminalErrorHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

class RxTest {
    /** Records every signal and counts calls that overlap. */
    class Recorder : Observer<Any> {
        val events = mutableListOf<String>()
        val inside = AtomicInteger()
        var overlaps = 0
        private fun record(event: String) {
            // A count above one means another thread is still inside record, which counts as an
            // overlap.
            if (inside.incrementAndGet() > 1) overlaps++
            events.add(event)
            inside.decrementAndGet()
        }
        override fun onSubscribe(d: Disposable) = record("subscribe")
        override fun onNext(t: Any) = record("next $t")
        override fun onError(e: Throwable) = record("error ${e.javaClass.simpleName}")
        override fun onComplete() = record("complete")
    }

    @Test
    fun notificationsReachTheObserver() {
        val recorder = Recorder()
        val d = Disposables.empty()
        // Plain values and disposable notifications return false, while error and completion
        // return true.
        assertFalse(CompletionSignal.acceptNotification(recorder, "v"))
        assertTrue(CompletionSignal.acceptNotification(recorder, ErrorNotification(IOException())))
        assertFalse(CompletionSignal.acceptNotificationWithDisposable(recorder, DisposableNotification(d)))
        assertTrue(CompletionSignal.acceptNotificationWithDisposable(recorder, CompletionSignal.COMPLETE))
        assertEquals(listOf("next v", "error IOException", "subscribe", "complete"), recorder.events)
    }

    @Test
    fun errorsAreCollectedUntilTaken() {
        val holder = TerminalErrorHolder()
        val a = IOException("a")
        val b = IllegalStateException("b")
        assertTrue(holder.addError(a))
        assertTrue(holder.addError(b))
        // Both errors are combined into one CompositeException, in the order they were added.
        assertEquals(listOf(a, b), (holder.takeError() as CompositeException).exceptions)
        // Taking the error terminates the holder: later errors are refused and later takes return
        // TERMINATED.
        assertFalse(holder.addError(a))
        assertSame(ExceptionHelper.TERMINATED, holder.takeError())
        assertSame(a, ExceptionHelper.wrapInRuntime(a).cause)
        // A checked exception is wrapped as the cause, while an Error is thrown as it is.
        assertThrows(AssertionError::class.java) { ExceptionHelper.wrapInRuntime(AssertionError()) }
    }

    @Test
    fun serializedObserverSerializesCallsFromManyThreads() {
        val recorder = Recorder()
        val observer = SerializedObserver(recorder)
        val upstream = Disposables.empty()
        observer.onSubscribe(upstream)
        (0 until 4).map { t -> thread { repeat(2000) { observer.onNext(t) } } }.forEach { it.join() }
        observer.onComplete()
        // A value sent after onComplete is dropped.
        observer.onNext(9)
        assertEquals(0, recorder.overlaps)
        // 8000 values plus subscribe and complete make 8002 events.
        assertEquals(8002, recorder.events.size)
        assertEquals("complete", recorder.events.last())
        observer.dispose()
        assertTrue(observer.isDisposed)
    }

    @Test
    fun nullValueBecomesAnError() {
        val recorder = Recorder()
        val observer = SerializedObserver(recorder)
        val upstream = Disposables.empty()
        observer.onSubscribe(upstream)
        observer.javaClass.getMethod("onNext", Any::class.java).invoke(observer, null) // Kotlin will not pass null here
        // A null value disposes the upstream and is delivered as NullPointerException.
        assertTrue(upstream.isDisposed)
        assertEquals(listOf("subscribe", "error NullPointerException"), recorder.events)
    }
}
