/*
 * The values start at 1, so neither entry matches 0.
 */
package model

/** Audio/video buffer states the native player reports through avBufferAbnormal. */
enum class BufferEvent(val value: Int) {
    Overflow(1),
    Shortage(2)
}
