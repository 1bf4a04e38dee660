package app.playback

import app.lorvatec.calls.suspendDeviceStringCall
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PlaybackDeviceLoadTask(
    private val client: TplinkFlutterPlugin,
    private val qrCode: String,
    private val mac: String,
    private val channelId: Int,
    private val parentQrCode: String,
    private val parentMac: String,
    private val callback: MethodResult,
) : Runnable {
    override fun run() {
        val scope = client.getCoroutineScope()
        val handler = ResultCallback(client, callback, 2)
        // run() returns at once. The call's outcome reaches callback through ResultCallback,
        // constructed with 2.
        scope.launch(
            Dispatchers.Main,
            block = { suspendDeviceStringCall(handler, qrCode, mac, channelId, parentQrCode, parentMac) },
        )
    }
}
