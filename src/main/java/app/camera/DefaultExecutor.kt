/*
 * get always returns the same instance. Because each task runs synchronously, any exception it
 * throws reaches whoever called execute.
 */
package app.camera

import java.util.concurrent.Executor

/** The executor chained futures use when no other is given: it runs each task at once on the calling thread. */
object DefaultExecutor {
    private val direct = Executor { it.run() }

    fun get(): Executor = direct
}
