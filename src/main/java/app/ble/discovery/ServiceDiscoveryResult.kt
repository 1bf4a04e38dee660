package app.ble.discovery

import android.bluetooth.BluetoothGattService

/** The services a GATT service discovery found. */
class ServiceDiscoveryResult(@JvmField val services: List<BluetoothGattService>)
