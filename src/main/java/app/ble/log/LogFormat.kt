/*
 * Turns Bluetooth addresses and UUIDs into text for log messages.
 */
package app.ble.log

import java.util.UUID

object LogFormat {
    fun address(address: String?): String = "MAC='$address'"

    fun uuid(uuid: UUID): String = uuid.toString()
}
