package app.playback

import app.lorvatec.calls.groupDeviceQuery
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs a grouped device query and replies through ListResultHandler type 1, on the MethodResult
 * passed as deviceType.
 */
internal class DeviceListTask(
    private val argument: List<String>?,
    private val service: TplinkFlutterPlugin,
    private val pageNum: Int,
    private val pageSize: Int,
    private val order: Int,
    private val deviceType: MethodResult,
) : Runnable {
    override fun run() {
        try {
            // A null argument falls back to the two default categories.
            val categoryList = if (argument != null) {
                ArrayList(argument)
            } else {
                arrayListOf("SURVEILLANCECAMERA", "NETWORKVIDEORECORDER")
            }
            service.coroutineScope.launch(Dispatchers.Main) {
                groupDeviceQuery(
                    ListResultHandler(service, deviceType, 1),
                    pageNum,
                    pageSize,
                    order,
                    categoryList,
                )
            }
        } catch (e: Exception) {
            // This catch only covers building the list and launching. A failure inside the
            // coroutine is not caught here.
            service.postError(deviceType, "GET_DEVICE_LIST_FAILED", "获取设备列表失败: ${e.message}")
        }
    }
}
