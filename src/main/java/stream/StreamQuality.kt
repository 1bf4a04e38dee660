/*
 * HD is the client's default quality, and the values run from 0 to 2.
 */
package stream

/** Stream resolution; the value is the "resolution" int of the Dart side and the quality the SDK player takes. */
enum class StreamQuality(val value: Int) {
    VGA(0),
    HD(1),
    THIRD(2)
}
