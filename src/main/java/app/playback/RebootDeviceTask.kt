/*
 * Runnable that requests a reboot of a single device: run wraps the plugin and callback in a
 * ResponseHandler, then launches rebootDevicesCall in the plugin's coroutine scope on the main
 * dispatcher, whichever thread calls run.
 */
package app.playback

import app.lorvatec.calls.rebootDevicesCall
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RebootDeviceTask(
    private val qrCode: String,
    private val mac: String,
    private val channelId: Int,
    private val plugin: TplinkFlutterPlugin,
    private val callback: MethodResult,
) : Runnable {
    override fun run() {
        // Queries exactly one device id, built from qrCode, mac and channelId.
        val deviceIds = arrayListOf(LorvaTecSDKDeviceID(qrCode, mac, channelId))
        val scope = plugin.getCoroutineScope()
        val handler = ResponseHandler(plugin, callback, 4)
        // Launches without waiting. The device-list result reaches callback through
        // ResponseHandler, constructed with 4.
        scope.launch(
            Dispatchers.Main,
            block = { rebootDevicesCall(handler, deviceIds) },
        )
    }
}
