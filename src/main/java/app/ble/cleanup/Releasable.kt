/*
 * Something a caller can tell to let go of its resources.
 */
package app.ble.cleanup

interface Releasable {
    fun release()
}
