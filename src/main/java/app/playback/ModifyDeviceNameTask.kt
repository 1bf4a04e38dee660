/*
 * A Runnable that launches deviceNameModifyCall on the main dispatcher within the plugin's
 * coroutine scope. It passes the stored device fields and new name, plus a ResultCallback that
 * carries the Flutter result. All arguments are immutable fields, so each run starts one more
 * independent call with the same values.
 */
package app.playback

import app.lorvatec.calls.deviceNameModifyCall
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ModifyDeviceNameTask(
    private val plugin: TplinkFlutterPlugin,
    private val qrCode: String,
    private val mac: String,
    private val channelId: Int,
    private val childMac: String,
    private val deviceName: String,
    private val callback: MethodResult,
) : Runnable {
    override fun run() {
        val scope = plugin.getCoroutineScope()
        val handler = ResultCallback(plugin, callback, 2)
        // run() returns at once. The call's outcome reaches callback through ResultCallback,
        // constructed with 2.
        scope.launch(
            Dispatchers.Main,
            block = { deviceNameModifyCall(handler, qrCode, mac, channelId, childMac, deviceName) },
        )
    }
}
