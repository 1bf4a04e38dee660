/*
 * Each entry carries a fixed int that does not depend on declaration order.
 */
package media

/** Kind of media file the native player saved; the value is the type it reports. */
enum class MediaType(val value: Int) {
    Video(0),
    Picture(1)
}
