// Stand-in (declarations only) for the flutter_reactive_ble plugin's DeviceConnector and the types its
// lambdas capture, as the code names them; the plugin comes only from pub and only dead code uses it.
package com.signify.hue.flutterreactiveble.ble

import app.stream.Stream
import app.stream.StreamSource

class b_2
class c_2
class f_2
class g_2

object DeviceConnector {
    private fun absent(): Nothing = throw UnsupportedOperationException("flutter_reactive_ble is not part of this app")

    fun a(target: b_2, value: Any?): Unit = absent()
    fun k(target: c_2, value: Any?): Unit = absent()
    fun p(target: f_2, upstream: Stream?): StreamSource? = absent()
    fun b(target: g_2, value: Any?): Boolean = absent()
}
