/*
 * A single-method consumer of values of type T; accept returns nothing.
 */
package app.function

/** Takes one value. */
interface ValueConsumer<T> {
    fun accept(value: T)
}
