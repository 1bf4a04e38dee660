/*
 * Converts single-value SDK callbacks (an error code plus msg) into maps and posts them as success
 * on the Flutter result. type fixes how msg is cast: 0 is a capability bean, 1 a Boolean flag, 2
 * and 4 carry no payload, 3 is one device, 5 is a bind-status list, and any other value is an SD
 * card list. Errors travel inside the map as errorCode rather than as a channel error, except for
 * types 2 and 4.
 */
package app.playback

import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceBean
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceBindStatusInfo
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceCapabilityBean
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKSdCardInfo

internal class ResponseHandler(
    private val service: TplinkFlutterPlugin,
    private val callback: MethodResult,
    private val type: Int,
) : Function2<Int, Any?, Unit> {
    override fun invoke(errorCode: Int, msg: Any?) {
        val payload = when (type) {
            0 -> {
                val capabilityBean = msg as LorvaTecSDKDeviceCapabilityBean
                // talkCapability may be null, and the == true comparisons then make both flags
                // false rather than null.
                val talkCapability = capabilityBean.talkCapability
                mapOf(
                    "errorCode" to errorCode,
                    "moduleSpec" to TplinkFlutterPlugin.objectToMap(capabilityBean.moduleSpec),
                    "talkSupport" to (talkCapability?.talkSupport == true),
                    "fullDuplex" to (talkCapability?.isSupportFullDuplex == true),
                )
            }
            1 -> {
                val enabled = msg as Boolean
                mapOf("errorCode" to errorCode, "enabled" to enabled)
            }
            // Types 2 and 4 reply with a bare Boolean that is true only for errorCode 0. They
            // return early, skipping the map post below, and never read msg.
            2, 4 -> {
                val success = errorCode == 0
                service.postSuccess(callback, success)
                return
            }
            3 -> {
                val device = msg as LorvaTecSDKDeviceBean
                // The single device is registered as well as mapped, as the list handler does for
                // device lists.
                DeviceRegistry.register(device)
                mapOf("errorCode" to errorCode, "device" to TplinkFlutterPlugin.deviceToMap(device))
            }
            5 -> {
                val devices = msg as List<LorvaTecSDKDeviceBindStatusInfo>
                mapOf(
                    "errorCode" to errorCode,
                    "devices" to devices.map { device ->
                        TplinkFlutterPlugin.objectToMap(device)
                    },
                )
            }
            else -> {
                // Any type outside 0 to 5 lands here, so msg must be a list of SD card info.
                val sdCards = msg as List<LorvaTecSDKSdCardInfo>
                val list = sdCards.map { sdCard ->
                    TplinkFlutterPlugin.objectToMap(sdCard)
                }
                mapOf(
                    "errorCode" to errorCode,
                    "sdCards" to list,
                )
            }
        }
        service.postSuccess(callback, payload)
    }
}
