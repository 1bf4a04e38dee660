/*
 * Turns an SDK list callback (error code, a count and a payload) into a map and posts it as a
 * success on the Flutter result. type selects how msg is read: types 0 and 1 are device lists, 2
 * and 3 are region lists, and any other value is a rotate/flip reply. A nonzero errorCode is still
 * delivered through postSuccess inside the map.
 */
package app.playback

import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceBean
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKRegionBean

internal class ListResultHandler(
    private val service: TplinkFlutterPlugin,
    private val callback: MethodResult,
    private val type: Int,
) : Function3<Int, Int, Any?, Unit> {
    override fun invoke(errorCode: Int, totalNum: Int, msg: Any?) {
        val payload = when (type) {
            0, 1 -> {
                // Each device is passed to DeviceRegistry.register as it is mapped, so building
                // the reply also registers every listed device.
                val deviceList = msg as List<LorvaTecSDKDeviceBean>
                mapOf(
                    "errorCode" to errorCode,
                    "totalNum" to totalNum,
                    "deviceList" to deviceList.map { device ->
                        DeviceRegistry.register(device)
                        TplinkFlutterPlugin.deviceToMap(device)
                    },
                )
            }
            2, 3 -> {
                val regionList = msg as List<LorvaTecSDKRegionBean>
                mapOf(
                    "errorCode" to errorCode,
                    "totalNum" to totalNum,
                    "regionList" to regionList.map { region ->
                        TplinkFlutterPlugin.objectToMap(region)
                    },
                )
            }
            else -> {
                // In this case totalNum is reused as flipType, and msg must be an Int holding the
                // rotate type.
                val rotateType = msg as Int
                mapOf(
                    "errorCode" to errorCode,
                    "flipType" to totalNum,
                    "rotateType" to rotateType,
                )
            }
        }
        service.postSuccess(callback, payload)
    }
}
