/*
 * A Runnable that starts deleteDevicesCall for one device on the plugin's coroutine scope. run
 * builds a one-element id list, wraps the Flutter MethodChannel result in a ResponseHandler, and
 * launches the call on the main dispatcher. The error code and list the call produces then reach
 * the Flutter result through that handler.
 */
package app.playback

import app.lorvatec.calls.deleteDevicesCall
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DeleteDeviceTask(
    private val qrCode: String,
    private val mac: String,
    private val channelId: Int,
    private val plugin: TplinkFlutterPlugin,
    private val onlyRemove: Int,
    private val callback: MethodResult,
) : Runnable {
    override fun run() {
        // Queries exactly one device id, built from qrCode, mac and channelId.
        val deviceIds = arrayListOf(LorvaTecSDKDeviceID(qrCode, mac, channelId))
        // The launched job is a child of this scope, so cancelling the scope cancels the call, and
        // handler then never runs.
        val scope = plugin.getCoroutineScope()
        val handler = ResponseHandler(plugin, callback, 2)
        // run() returns at once. The result reaches callback through ResponseHandler when the
        // coroutine finishes.
        scope.launch(
            Dispatchers.Main,
            block = { deleteDevicesCall(handler, deviceIds, onlyRemove) },
        )
    }
}
