package app.ble.state

/** The connection state a caller waits for. */
class TargetState
