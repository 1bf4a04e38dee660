/*
 * Updates talkCapability on the caller's bean from the SDK value for the given channel.
 */
package app.lorvatec.calls

import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceCapabilityBean

suspend fun talkCapabilityLoader(
  qrCode: String,
  mac: String, channelId: Int,
  deviceCap: LorvaTecSDKDeviceCapabilityBean
) {
  val (errCode, talkCap) = LorvaTecSDKContext.L(
    qrCode,
    mac,
    channelId
  )
  // When the code is nonzero, the previous talkCapability is kept.
  if (errCode == 0) {
    deviceCap.talkCapability = talkCap
  }
}
