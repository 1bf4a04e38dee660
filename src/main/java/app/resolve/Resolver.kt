/*
 * One-method interface; attach may return any object, or null.
 */
package app.resolve

/** Attaches a [Completer] to the work that will complete it; returns a description for debugging. */
interface Resolver {
    fun attach(p0: Completer): Any?
}
