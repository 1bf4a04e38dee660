/*
 * value() returns the ordinal, so Default is 0, and reordering the entries changes the values.
 */
package render

/** How a tap point is mapped onto the picture. */
enum class ViewMode {
    Default;

    fun value(): Int = ordinal
}
