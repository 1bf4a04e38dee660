/*
 * update receives the rotation in degrees together with a second Int, p1.
 */
package app.dispatch

/** Receives a new rotation, in degrees. */
interface TransformTarget {
    fun update(rotationDegrees: Int, p1: Int)
}
