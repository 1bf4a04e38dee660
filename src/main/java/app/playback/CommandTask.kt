/*
 * Packs two kinds of Flutter method-channel work into one Runnable: a PTZ control call for a
 * device channel, or a filtered device-list query for a region. The secondary constructor used
 * sets kind to 0 or 1, and each shared field then holds that kind's argument, as the paired field
 * names show. run() launches the SDK call on the plugin's coroutine scope with the main
 * dispatcher. The reply reaches result through ResultCallback or ListResultHandler, and an
 * exception caught before the launch is posted as an error.
 */
package app.playback

import app.lorvatec.calls.filteredDeviceQuery
import app.lorvatec.calls.ptzControlCall
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import com.jaltatia.smbdeveplatsdk.bean.GetDeviceInProAppAndParam
import com.jaltatia.smbdeveplatsdk.bean.GetDeviceInProAppOrParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * macOrDeviceTypes is Any? because it holds a String mac for kind 0 and a nullable list of types
 * for kind 1.
 */
internal class CommandTask private constructor(
    private val kind: Int,
    private val plugin: TplinkFlutterPlugin,
    private val qrCodeOrRegionId: String,
    private val macOrDeviceTypes: Any?,
    private val channelIdOrHasChild: Int,
    private val directionOrStart: Int,
    private val speedOrLimit: Int,
    private val result: MethodResult,
) : Runnable {
    /**
     * PTZ form with kind 0, where qrCode and mac identify the device and direction and speed go
     * straight to ptzControlCall.
     */
    constructor(
        plugin: TplinkFlutterPlugin,
        qrCode: String,
        mac: String,
        channelId: Int,
        direction: Int,
        speed: Int,
        result: MethodResult,
    ) : this(0, plugin, qrCode, mac, channelId, direction, speed, result)

    /**
     * List form with kind 1; its argument order differs from the PTZ form, and start and limit are
     * stored in the direction and speed slots.
     */
    constructor(
        deviceTypes: List<String>?,
        regionId: String,
        hasChild: Int,
        plugin: TplinkFlutterPlugin,
        start: Int,
        limit: Int,
        result: MethodResult,
    ) : this(1, plugin, regionId, deviceTypes, hasChild, start, limit, result)

    override fun run() {
        // Only the two constructors set kind, so this branch is the kind 1 list query.
        if (kind != 0) {
            val deviceTypesArg = macOrDeviceTypes as List<String>?
            try {
                // A non-null list is copied into a new ArrayList, so later changes to the caller's
                // list do not reach the query.
                val deviceTypes = if (deviceTypesArg != null) {
                    ArrayList(deviceTypesArg)
                } else {
                    arrayListOf("SURVEILLANCECAMERA", "NETWORKVIDEORECORDER")
                }
                val queryParam = GetDeviceInProAppAndParam(qrCodeOrRegionId, 0, "", "", channelIdOrHasChild, deviceTypes)
                plugin.coroutineScope.launch(Dispatchers.Main) {
                    // ListResultHandler type 0 registers each returned device and posts errorCode,
                    // totalNum and deviceList; start and limit page the query.
                    filteredDeviceQuery(
                        ListResultHandler(plugin, result, 0),
                        directionOrStart,
                        speedOrLimit,
                        queryParam,
                        GetDeviceInProAppOrParam(),
                        HashMap(),
                    )
                }
            } catch (e: Exception) {
                plugin.postError(result, "GET_DEVICE_LIST_FAILED", "获取设备列表失败: ${e.message}")
            }
        } else {
            // The PTZ constructor only accepts a String mac, so for kind 0 this cast matches what
            // was stored.
            val mac = macOrDeviceTypes as String
            try {
                plugin.coroutineScope.launch(Dispatchers.Main) {
                    ptzControlCall(ResultCallback(plugin, result, 3), qrCodeOrRegionId, mac, channelIdOrHasChild, directionOrStart, speedOrLimit)
                }
            } catch (e: Exception) {
                plugin.postError(result, "PTZ_FAILED", "云台控制失败: ${e.message}")
            }
        }
    }
}
