/*
 * Carries the PropertyParser that a connection's logging uses to turn characteristic property bits
 * into text.
 */
package app.ble.log

/** Logging helpers of one connection. */
class ConnectionLogger(@JvmField val propertyParser: PropertyParser) {
    /** Names the property bits of a GATT characteristic. */
    interface PropertyParser {
        fun describe(properties: Int): String
    }
}
