/*
 * Exposes one untyped capture-session callback, which may be null.
 */
package app.camera

/** Holds a capture-session callback (DispatchTask's last kind, which nothing posts). */
interface CaptureHolder {
    val callback: Any?
}
