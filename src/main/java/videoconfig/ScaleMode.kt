/*
 * Fill is the only scaling mode declared, so every scaled view uses it.
 */
package videoconfig

/** How the video is scaled into the view. */
enum class ScaleMode {
    Fill
}
