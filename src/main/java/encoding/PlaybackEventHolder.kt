/*
 * Exposes only read-only properties, so each implementer decides how every value is computed or
 * stored.
 */
package encoding

/** A started camera preview (SwitchTask kind 28, which nothing posts). */
interface PlaybackEventHolder {
    val textureId: Long
    val width: Double
    val height: Double
    val currentTorchState: Int
    val numberOfCameras: Int
}
