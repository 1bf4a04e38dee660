/*
 * Exposes a key's physical, logical and key codes, each as a Long.
 */
package app.io

/** A pressed key's codes (DispatchTask kind 12 and PlayerTask type 1, which nothing posts). */
interface KeyInfo {
    val physicalKey: Long
    val logicalKey: Long
    val keyCode: Long
}
