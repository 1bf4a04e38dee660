/*
 * Stores the range list returned for one channel as the bean's playbackScaleCapabilityList.
 */
package app.lorvatec.calls

import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceCapabilityBean

suspend fun playbackScaleLoader(
  qrCode: String,
  mac: String, channelId: Int,
  deviceCap: LorvaTecSDKDeviceCapabilityBean
) {
  val (errCode, rangeList) = LorvaTecSDKContext.J(
    qrCode,
    mac,
    channelId
  )
  // Only a zero error code replaces the list, so a failure keeps any list already there.
  if (errCode == 0) {
    deviceCap.playbackScaleCapabilityList = rangeList
  }
}
