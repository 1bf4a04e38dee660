package app.playback

import app.lorvatec.calls.deviceListQuery
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs a device list query and replies through ListResultHandler type 1, on the MethodResult
 * passed as result.
 */
internal class DeviceListTask(
    private val deviceTypes: List<String>?,
    private val plugin: TplinkFlutterPlugin,
    private val start: Int,
    private val limit: Int,
    private val hasChild: Int,
    private val result: MethodResult,
) : Runnable {
    override fun run() {
        try {
            // A null deviceTypes falls back to the two default categories.
            val categoryList = if (deviceTypes != null) {
                ArrayList(deviceTypes)
            } else {
                arrayListOf("SURVEILLANCECAMERA", "NETWORKVIDEORECORDER")
            }
            plugin.coroutineScope.launch(Dispatchers.Main) {
                deviceListQuery(
                    ListResultHandler(plugin, result, 1),
                    start,
                    limit,
                    hasChild,
                    categoryList,
                )
            }
        } catch (e: Exception) {
            // This catch only covers building the list and launching. A failure inside the
            // coroutine is not caught here.
            plugin.postError(result, "GET_DEVICE_LIST_FAILED", "获取设备列表失败: ${e.message}")
        }
    }
}
