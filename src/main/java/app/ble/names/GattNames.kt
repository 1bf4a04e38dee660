/*
 * key turns a UUID into the string the three maps are keyed by, so every lookup here finds no name
 * while the maps stay empty.
 */
package app.ble.names

import java.util.UUID

/** Known GATT service, characteristic and descriptor names by UUID key; this build knows none. */
object GattNames {
    @JvmField val SERVICES: Map<String, String> = emptyMap()
    @JvmField val CHARACTERISTICS: Map<String, String> = emptyMap()
    @JvmField val DESCRIPTORS: Map<String, String> = emptyMap()

    fun key(uuid: UUID): String? = uuid.toString()
}
