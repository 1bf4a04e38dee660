// Stand-in (declarations only) for the flutter_reactive_ble plugin's PluginController and the types its
// lambdas capture, as the code names them; the plugin comes only from pub and only dead code uses it.
package com.signify.hue.flutterreactiveble

class a_2
class b_2
class c_2
class d_2
class e

object PluginController {
    private fun absent(): Nothing = throw UnsupportedOperationException("flutter_reactive_ble is not part of this app")

    fun A(target: b_2, value: Any?): Unit = absent()
    fun k(target: b_2, value: Any?): Unit = absent()
    fun z(target: c_2, value: Any?): Unit = absent()
    fun j(target: b_2, value: Any?): Unit = absent()
    fun e(target: d_2, value: Any?): Unit = absent()
    fun x(target: a_2, value: Any?): Unit = absent()
    fun i(target: d_2, value: Any?): Unit = absent()
    fun h(target: c_2, value: Any?): Unit = absent()
    fun v(target: e, value: Any?): Unit = absent()
    fun t(target: e, value: Any?): Unit = absent()
    fun o(target: a_2, value: Any?): Unit = absent()
    fun c(target: b_2, value: Any?): Unit = absent()
    fun q(target: d_2, value: Any?): Unit = absent()
}
