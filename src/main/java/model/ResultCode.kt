/*
 * Zero means OK; any other value, negative or positive, is not OK.
 */
package model

/** Result codes answered to the native player. */
enum class ResultCode(val value: Int) {
    OK(0),
    Fail(-1),
    Wait(1)
}
