package app.ble.gatt

import android.bluetooth.BluetoothGatt
import app.ble.log.ConnectionLogger

/** An open GATT connection and the logger that describes it. */
class GattConnection(@JvmField val gatt: BluetoothGatt, @JvmField val logger: ConnectionLogger)
