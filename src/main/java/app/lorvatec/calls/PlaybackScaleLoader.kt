package app.lorvatec.calls

import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceCapabilityBean

suspend fun playbackScaleLoader(
  host: String,
  token: String, channel: Int,
  deviceCap: LorvaTecSDKDeviceCapabilityBean
) {
  val (errCode, rangeList) = LorvaTecSDKContext.J(
    host,
    token,
    channel
  )
  // Only a zero code writes the list; otherwise deviceCap keeps its prior value.
  if (errCode == 0) {
    deviceCap.playbackScaleCapabilityList = rangeList
  }
}
