package app.playback

import app.lorvatec.calls.suspendListIntCall
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ChannelDeviceQueryTask(
    private val qrCode: String,
    private val mac: String,
    private val channelId: Int,
    private val client: TplinkFlutterPlugin,
    private val channelType: Int,
    private val callback: MethodResult,
) : Runnable {
    override fun run() {
        // Queries exactly one device id, built from qrCode, mac and channelId.
        val deviceIds = arrayListOf(LorvaTecSDKDeviceID(qrCode, mac, channelId))
        val scope = client.getCoroutineScope()
        val handler = ResponseHandler(client, callback, 2)
        // run() returns at once. The result reaches callback through ResponseHandler when the
        // coroutine finishes.
        scope.launch(
            Dispatchers.Main,
            block = { suspendListIntCall(handler, deviceIds, channelType) },
        )
    }
}
