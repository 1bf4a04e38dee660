package app.ble.state

/** A Bluetooth connection state. */
class BleState
