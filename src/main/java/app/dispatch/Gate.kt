/*
 * Reports whether the gate is open, and offers a Connector that takes a Request to connect.
 */
package app.dispatch

import app.request.Request

/** A connection gate of a camera/BLE library piece; only DispatchTask's unused kinds 0 and 1 read it. */
interface Gate {
    val isOpen: Boolean
    val connector: Connector

    interface Connector {
        fun connect(request: Request)
    }
}
