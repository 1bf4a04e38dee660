/*
 * HalfDuplex is the client's default mode, and the values follow declaration order.
 */
package stream

/** Voice talk mode; the value is the mode the SDK player takes. */
enum class TalkMode(val value: Int) {
    HalfDuplex(0),
    FullDuplex(1)
}
