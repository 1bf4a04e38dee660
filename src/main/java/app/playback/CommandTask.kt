package app.playback

import app.lorvatec.calls.filteredDeviceQuery
import app.lorvatec.calls.suspendDeviceIntCall
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import com.jaltatia.smbdeveplatsdk.bean.GetDeviceInProAppAndParam
import com.jaltatia.smbdeveplatsdk.bean.GetDeviceInProAppOrParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * kind is fixed by the constructor used. The String form (0) runs a device call answered by
 * ResultCallback type 3. The list form (1) runs a filtered device query answered by
 * ListResultHandler type 0.
 */
internal class CommandTask private constructor(
    private val kind: Int,
    private val service: TplinkFlutterPlugin,
    private val deviceId: String,
    private val acceptInfo: Any?,
    private val count: Int,
    private val pageNum: Int,
    private val pageSize: Int,
    private val speed: MethodResult,
) : Runnable {
    constructor(
        service: TplinkFlutterPlugin,
        deviceId: String,
        acceptInfo: String,
        count: Int,
        pageNum: Int,
        pageSize: Int,
        speed: MethodResult,
    ) : this(0, service, deviceId, acceptInfo, count, pageNum, pageSize, speed)

    constructor(
        acceptInfo: List<String>?,
        deviceId: String,
        count: Int,
        service: TplinkFlutterPlugin,
        pageNum: Int,
        pageSize: Int,
        speed: MethodResult,
    ) : this(1, service, deviceId, acceptInfo, count, pageNum, pageSize, speed)

    override fun run() {
        if (kind != 0) {
            // This cast is unchecked. It holds because kind 1 is only set by the constructor
            // taking List<String>?.
            val stringArg = acceptInfo as List<String>?
            try {
                // A null list falls back to the same two default categories as DeviceListTask.
                val deviceTypes = if (stringArg != null) {
                    ArrayList(stringArg)
                } else {
                    arrayListOf("SURVEILLANCECAMERA", "NETWORKVIDEORECORDER")
                }
                val queryParam = GetDeviceInProAppAndParam(deviceId, 0, "", "", count, deviceTypes)
                service.coroutineScope.launch(Dispatchers.Main) {
                    filteredDeviceQuery(
                        ListResultHandler(service, speed, 0),
                        pageNum,
                        pageSize,
                        queryParam,
                        GetDeviceInProAppOrParam(),
                        HashMap(),
                    )
                }
            } catch (e: Exception) {
                service.postError(speed, "GET_DEVICE_LIST_FAILED", "获取设备列表失败: ${e.message}")
            }
        } else {
            // This cast sits outside the try. kind 0 is only set by the String constructor, so it
            // holds.
            val str = acceptInfo as String
            try {
                service.coroutineScope.launch(Dispatchers.Main) {
                    suspendDeviceIntCall(ResultCallback(service, speed, 3), deviceId, str, count, pageNum, pageSize)
                }
            } catch (e2: Exception) {
                // Only a failure to launch reaches this catch, not an error raised by the call
                // itself.
                service.postError(speed, "PTZ_FAILED", "云台控制失败: ${e2.message}")
            }
        }
    }
}
