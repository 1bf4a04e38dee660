package app.dispatch

import app.function.ValueConsumer

/**
 * Forwards every value to [listener], which must be set before use.
 */
class GuardedListener : ValueConsumer<Any?> {
    @JvmField
    var listener: ValueConsumer<Any?>? = null

    override fun accept(value: Any?) {
        // A missing listener fails loudly here instead of silently dropping the value.
        val current = listener ?: throw NullPointerException("Listener is not set.")
        current.accept(value)
    }
}
