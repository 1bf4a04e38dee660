package app.lorvatec.calls

import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceCapabilityBean

suspend fun zoomSupportLoader(
  host: String,
  token: String, channel: Int,
  deviceCap: LorvaTecSDKDeviceCapabilityBean
) {
  val (errCode, supportZoom) = LorvaTecSDKContext.I(
    host,
    token,
    channel
  )
  // Only a zero code writes the field; otherwise deviceCap keeps its prior value.
  if (errCode == 0) {
    deviceCap.isSupportZoom = supportZoom
  }
}
