package app.playback

import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceBean
import java.util.concurrent.ConcurrentHashMap

object DeviceRegistry {
    val devicesByKey: ConcurrentHashMap<String, LorvaTecSDKDeviceBean> = ConcurrentHashMap()

    /**
     * Builds up to three keys: qr with mac, qr only, and mac only, leaving out the key of an empty
     * identifier, which every device lacking it would share. A lookup with either identifier then
     * finds the device. With neither, there are no keys.
     */
    fun buildKeys(channelId: Int, qrCode: String?, mac: String?): List<String> {
        val normalizedQr = (qrCode ?: "").trim()
        val normalizedMac = (mac ?: "").trim()
        if ((normalizedQr.isEmpty() && normalizedMac.isEmpty())) return emptyList()
        return listOfNotNull(
            "$normalizedQr|$normalizedMac|$channelId",
            "$normalizedQr||$channelId".takeIf { normalizedQr.isNotEmpty() },
            "|$normalizedMac|$channelId".takeIf { normalizedMac.isNotEmpty() },
        )
    }

    fun register(device: LorvaTecSDKDeviceBean) {
        for (key in buildKeys(device.channelId, device.qrCode, device.mac)) {
            devicesByKey[key] = device
        }
        // The device is also indexed under its parent's identifiers. Later registrations overwrite
        // earlier ones.
        for (key in buildKeys(device.channelId, device.parentQrCode, device.parentMac)) {
            devicesByKey[key] = device
        }
        device.channelDeviceList?.forEach(::register)
    }
}
