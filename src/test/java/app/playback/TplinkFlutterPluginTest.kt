/*
 * Sends the plugin's top-level "tplink_flutter" method calls and checks their replies against a
 * fixed device store. The calls cover device and region listing, covers, album saving, SD cards,
 * PTZ, mask, flip and rotation, capabilities, rename, delete, reboot and binding. Failures come in
 * two shapes: a success reply whose map carries a nonzero errorCode, or an error reply such as
 * INVALID_ARGS when an argument is missing or blank. The helpers unwrap replies and fail the test
 * on any reply that is not a success.
 */
package app.playback

import cn.cyrilor.merchant.DartSide
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The jobs of channel "tplink_flutter", against the SDK stand-in's store (stubs/.../tplink-devices.json). */
@RunWith(RobolectricTestRunner::class)
class TplinkFlutterPluginTest {
    /**
     * This is a field initializer, and JUnit makes a new instance per test, so each test starts
     * its own Dart side.
     */
    private val dart = DartSide().start()
    /**
     * cam names a camera by qrCode, mac and channel, while nvr names the recorder by qrCode and
     * mac only.
     */
    private val cam = mapOf("qrCode" to "QR0001", "mac" to "AA-BB-CC-00-00-01", "channelId" to 1)
    private val nvr = mapOf("qrCode" to "QR1000", "mac" to "AA-BB-CC-00-10-00")

    init {
        // This runs after the fields above, so dart has already started. enableLog is accepted
        // alongside the keys.
        call("init", mapOf("ak" to "demo-ak", "sk" to "demo-sk", "enableLog" to true))
    }

    @After
    fun finish() = dart.finish()

    private fun call(method: String, args: Any? = null) = dart.call("tplink_flutter", method, args)

    /**
     * Fails the test unless the reply is a success, putting the method name and the reply in the
     * message, and then unwraps the value.
     */
    private fun value(method: String, args: Any? = null): Any? =
        call(method, args).also { assertEquals("$method: $it", "success", it.kind) }.value

    @Suppress("UNCHECKED_CAST")
    private fun map(method: String, args: Any? = null) = value(method, args) as Map<String, Any?>

    @Suppress("UNCHECKED_CAST")
    private fun list(reply: Map<String, Any?>, key: String) = reply[key] as List<Map<String, Any?>>

    private fun names(args: Any? = null) = list(map("getDeviceList", args), "deviceList").map { it["deviceName"] }

    /**
     * Adds the extra pairs to the base camera map; a repeated key takes the extra value.
     */
    private fun cam(vararg extra: Pair<String, Any>) = cam + extra

    @Test
    fun initSetAkSkAndShowSdkLog() {
        // Replies print as kind then value, or for errors as kind, code and message. These other
        // keys see a different store, with only one device listed.
        assertEquals("success true", call("setAkSk", mapOf("ak" to "demo-ak-2", "sk" to "demo-sk-2")).toString())
        assertEquals(listOf("分店收银台"), names())
        assertEquals("success true", call("showSDKLog", mapOf("show" to false)).toString())
        // A missing ak or sk gives INVALID_ARGS with a message naming the field.
        assertEquals("error INVALID_ARGS ak不能为空", call("init", mapOf("sk" to "demo-sk")).toString())
        assertEquals("error INVALID_ARGS sk不能为空", call("setAkSk", mapOf("ak" to "demo-ak")).toString())
    }

    @Test
    fun wrongKeysAnswerInvalidAccessKey() {
        // With the wrong sk the call still succeeds; the failure sits in errorCode, which
        // getErrorCodeMessage turns back into text.
        call("setAkSk", mapOf("ak" to "demo-ak", "sk" to "wrong"))
        val reply = map("getDeviceList")
        assertEquals(-10304, reply["errorCode"])
        assertEquals("AccessKey无效", value("getErrorCodeMessage", mapOf("errorCode" to reply["errorCode"])))
    }

    @Test
    fun errorCodeMessageAndRequestSuccessTakeAMapOrABareNumber() {
        // The argument may be a bare number or a map with errorCode. A map without errorCode does
        // not count as success.
        assertEquals("设备不存在", value("getErrorCodeMessage", -40210))
        assertEquals("成功", value("getErrorCodeMessage", mapOf("errorCode" to 0)))
        assertEquals(true, value("isRequestSuccess", 0))
        assertEquals(false, value("isRequestSuccess", mapOf("errorCode" to -10304)))
        assertEquals(false, value("isRequestSuccess", mapOf<String, Any>()))
    }

    @Test
    fun deviceListHasCamerasAndNvrsAndRemembersThem() {
        val reply = map("getDeviceList")
        assertEquals(0, reply["errorCode"])
        // totalNum counts four devices, and the recorder's two channel devices are nested under
        // it.
        assertEquals(4, reply["totalNum"])
        val recorder = list(reply, "deviceList").single { it["isNVR"] == true }
        assertEquals(2, (recorder["channelDeviceList"] as List<*>).size)
        // Listing registers each device under qrCode|mac|channelId. The recorder's channel is
        // keyed with an empty mac.
        assertEquals("前厅摄像机", DeviceRegistry.devicesByKey["QR0001|AA-BB-CC-00-00-01|1"]?.deviceName)
        assertEquals("仓库通道1", DeviceRegistry.devicesByKey["QR1000||1"]?.deviceName)
        // a device known by one identifier only is not found for another device's
        DeviceRegistry.register(LorvaTecSDKDeviceBean().apply { qrCode = "QR7000"; channelId = 1 })
        DeviceRegistry.register(LorvaTecSDKDeviceBean().apply { mac = "AA-BB-CC-00-70-01"; channelId = 1 })
        // buildKeys gives the candidate keys for channel 1 and the given qrCode, and neither
        // registered device matches any of them.
        assertNull(DeviceRegistry.buildKeys(1, "QR7999", null).firstNotNullOfOrNull { DeviceRegistry.devicesByKey[it] })

        val page = map("getDeviceList", mapOf("start" to 1, "limit" to 2, "deviceTypes" to listOf("SURVEILLANCECAMERA")))
        // totalNum counts all three cameras of that type, while start and limit cut the list to
        // two.
        assertEquals(3, page["totalNum"])
        assertEquals(listOf("后厨鱼眼", "后门摄像机"), list(page, "deviceList").map { it["deviceName"] })
    }

    @Test
    fun deviceListInProjectFiltersByRegion() {
        // Without hasChild, the region's subregions are included.
        val withSubRegions = map("getDeviceListInProject", mapOf("regionId" to "R1"))
        assertEquals(listOf("QR0001", "QR0002", "QR0003"), list(withSubRegions, "deviceList").map { it["qrCode"] })
        // hasChild 0 keeps only R12's own devices; totalNum is 2 even though limit returns one.
        val regionOnly = map("getDeviceListInProject", mapOf("regionId" to "R12", "hasChild" to 0, "limit" to 1))
        assertEquals(2, regionOnly["totalNum"])
        assertEquals(listOf("后厨鱼眼"), list(regionOnly, "deviceList").map { it["deviceName"] })
        // A device type filter works without any region.
        val recorders = map("getDeviceListInProject", mapOf("deviceTypes" to listOf("NETWORKVIDEORECORDER")))
        assertEquals(listOf("QR1000"), list(recorders, "deviceList").map { it["qrCode"] })
    }

    @Test
    fun deviceDetailsByQrCodeOrMac() {
        // A mac alone is enough to look up a device.
        @Suppress("UNCHECKED_CAST")
        val device = map("getDeviceDetails", mapOf("mac" to "AA-BB-CC-00-00-01"))["device"] as Map<String, Any?>
        assertEquals("前厅", device["regionName"])
        assertEquals(true, device["isDirectedIPC"])
        // An unknown qrCode answers success with an errorCode, not an error reply.
        assertEquals(-40210, map("getDeviceDetails", mapOf("qrCode" to "QR4040"))["errorCode"])
        // A blank qrCode counts as missing, so with no mac the call is refused.
        assertEquals("error INVALID_ARGS qrCode和mac不能同时为空", call("getDeviceDetails", mapOf("qrCode" to " ")).toString())
    }

    @Test
    fun channelDeviceListOfAnNvr() {
        val reply = map("getChannelDeviceList", nvr)
        // The recorder reports four channels with one connected, and channelList lists two of
        // them.
        assertEquals(4, reply["channelNum"])
        assertEquals(1, reply["connectedNum"])
        assertEquals(listOf(1, 2), list(reply, "channelList").map { it["channel"] })
        // This call needs the mac; a qrCode alone is refused.
        assertEquals("error INVALID_ARGS mac不能为空", call("getChannelDeviceList", mapOf("qrCode" to "QR1000")).toString())
    }

    @Test
    fun rootRegionsAndRegionChildren() {
        val roots = map("getRootRegions")
        assertEquals(listOf("R1", "R2"), list(roots, "regionList").map { it["regionId"] })
        // R1's totalDevNum is 3, the same three devices that getDeviceListInProject lists for R1
        // with its subregions.
        assertEquals(3, list(roots, "regionList")[0]["totalDevNum"])
        val children = map("getRegionChildren", mapOf("regionId" to "R1"))
        assertEquals(listOf("前厅", "后厨"), list(children, "regionList").map { it["regionName"] })
        // An unknown region answers with an errorCode, while a missing regionId gives an error
        // reply.
        assertEquals(-40220, map("getRegionChildren", mapOf("regionId" to "R404"))["errorCode"])
        assertEquals("error INVALID_ARGS regionId不能为空", call("getRegionChildren").toString())
    }

    @Test
    fun deviceCoverIsReadDisabledAndDeleted() {
        val uri = value("getDeviceCoverUri", mapOf("qrCode" to "QR0001"))
        // The cover path ends with the qrCode followed by _1.jpg.
        assertTrue(uri.toString().endsWith("QR0001_1.jpg"))
        // With covers disabled, the uri reads null.
        assertEquals(true, value("enableDeviceCover", mapOf("enable" to false)))
        assertNull(value("getDeviceCoverUri", mapOf("qrCode" to "QR0001")))
        // Called with no argument, it still answers true.
        assertEquals(true, value("enableDeviceCover"))
        assertEquals(true, value("deleteDeviceCoverUri", mapOf("qrCode" to "QR0001")))
        // After deletion, the uri stays null.
        assertNull(value("getDeviceCoverUri", mapOf("qrCode" to "QR0001")))
    }

    @Test
    fun saveToAlbumStoresTheFileInTheGallery() {
        // The clip is written into the app's cache directory under tplink_record.
        val dir = File(dart.main!!.get().cacheDir, "tplink_record").apply { mkdirs() }
        val clip = File(dir, "record_1.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // saveToAlbum answers with the gallery-relative path built from fileName and removes the
        // source file.
        assertEquals("DCIM/cyrilor/clip.mp4", value("saveToAlbum", mapOf("filePath" to clip.path, "fileName" to "clip.mp4")))
        assertFalse(clip.exists())
        // A missing source file gives FILE_NOT_FOUND.
        val missing = call("saveToAlbum", mapOf("filePath" to File(dir, "none.mp4").path))
        assertEquals("FILE_NOT_FOUND", missing.code)
    }

    @Test
    fun sdCardInfoAndFormat() {
        val card = list(map("getSdCardInfo", cam), "sdCards").single()
        // freeSpace comes back as a formatted string.
        assertEquals("21.3GB", card["freeSpace"])
        assertEquals(true, value("formatSdCard", cam))
        // Formatting raises the free space.
        assertEquals("59.6GB", list(map("getSdCardInfo", cam), "sdCards").single()["freeSpace"])
        // Only one card is listed, and formatting index 1 answers false.
        assertEquals(false, value("formatSdCard", cam("cardIndex" to 1)))
        // QR0003 with an empty mac answers with its own errorCode.
        assertEquals(-40300, map("getSdCardInfo", mapOf("qrCode" to "QR0003", "mac" to ""))["errorCode"])
    }

    @Test
    fun controlPtzOnlyOnPtzCameras() {
        // For the same direction, speed 5 is accepted and speed 9 is refused.
        assertEquals(true, value("controlPtz", cam("direction" to 2, "speed" to 5)))
        assertEquals(false, value("controlPtz", cam("direction" to 2, "speed" to 9)))
        // QR0002 refuses PTZ control.
        assertEquals(false, value("controlPtz", mapOf("qrCode" to "QR0002", "mac" to "", "direction" to 2)))
        // direction is required.
        assertEquals("error INVALID_ARGS direction不能为空", call("controlPtz", cam).toString())
    }

    @Test
    fun maskIsSetAndReadBack() {
        // The mask starts off. After setting it, the read-back map holds exactly errorCode and
        // enabled.
        assertEquals(false, map("getMaskInfo", cam)["enabled"])
        assertEquals(true, value("setMaskInfo", cam("enabled" to true)))
        assertEquals(mapOf("errorCode" to 0, "enabled" to true), map("getMaskInfo", cam))
    }

    @Test
    fun switchTypeIsSetAndReadBack() {
        // Flip and rotate are stored and read back exactly, and both are required.
        assertEquals(true, value("setSwitchType", cam("flipType" to 1, "rotateType" to 2)))
        assertEquals(mapOf("errorCode" to 0, "flipType" to 1, "rotateType" to 2), map("getSwitchType", cam))
        assertEquals("error INVALID_ARGS rotateType不能为空", call("setSwitchType", cam("flipType" to 1)).toString())
    }

    @Test
    fun deviceCapabilityFromModuleSpecAndLoaders() {
        // The capability map carries the talk flags and nests moduleSpec as a map.
        val full = map("getDeviceCapability", cam)
        assertEquals(0, full["errorCode"])
        assertEquals(true, full["talkSupport"])
        assertEquals(true, full["fullDuplex"])
        @Suppress("UNCHECKED_CAST")
        assertEquals(true, (full["moduleSpec"] as Map<String, Any?>)["isSupportPtz"])
        val fishEye = map("getDeviceCapability", mapOf("qrCode" to "QR0002", "mac" to ""))
        // The fisheye camera has no talk support.
        assertEquals(false, fishEye["talkSupport"])
        assertEquals(-40210, map("getDeviceCapability", mapOf("qrCode" to "QR4040", "mac" to ""))["errorCode"])
    }

    @Test
    fun rebootDeleteAndRename() {
        assertEquals(true, value("rebootDevice", cam))
        // QR0003 cannot be rebooted.
        assertEquals(false, value("rebootDevice", mapOf("qrCode" to "QR0003", "mac" to "")))
        assertEquals(true, value("modifyDeviceName", cam("deviceName" to "收银台")))
        // A recorder channel is renamed through the recorder's identifiers plus childMac.
        assertEquals(true, value("modifyDeviceName", nvr + mapOf("childMac" to "AA-BB-CC-00-10-02", "deviceName" to "仓库后门")))
        assertEquals(true, value("deleteDevice", mapOf("qrCode" to "QR0002", "mac" to "")))
        // The list reflects both the rename and the deletion: QR0002 is gone.
        assertEquals(listOf("收银台", "后门摄像机", "仓库录像机"), names())
        assertEquals(listOf("仓库通道1", "仓库后门"), list(map("getChannelDeviceList", nvr), "channelList").map { it["deviceName"] })
        // Deleting the same device a second time answers false.
        assertEquals(false, value("deleteDevice", mapOf("qrCode" to "QR0002", "mac" to "")))
    }

    @Test
    fun bindByQrCodeNeedsTheDevicePassword() {
        val qr = mapOf("qrCode" to "QR2000", "username" to "admin")
        val macs = mapOf("macList" to listOf("AA-BB-CC-00-20-00", "AA-BB-CC-00-00-01"))
        // Binding status is answered in the order the macs were asked: the first unbound, the
        // second bound.
        assertEquals(listOf(false, true), list(map("getDevicesBindStatus", macs), "devices").map { it["bind"] })
        // The wrong password is refused, and the right one binds.
        assertEquals(false, value("bindDeviceByQrCode", qr + ("password" to "123456")))
        assertEquals(true, value("bindDeviceByQrCode", qr + ("password" to "Ab123456")))
        assertEquals(listOf(true, true), list(map("getDevicesBindStatus", macs), "devices").map { it["bind"] })
        // The newly bound camera appears in the device list.
        assertTrue("新摄像机" in names())
        // Binding an already bound device answers false.
        assertEquals(false, value("bindDeviceByQrCode", qr + ("password" to "Ab123456")))
    }
}
