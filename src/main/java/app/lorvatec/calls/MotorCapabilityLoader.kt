/*
 * Sets motorCapability on the caller's bean from the value paired with an SDK error code.
 */
package app.lorvatec.calls

import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceCapabilityBean

suspend fun motorCapabilityLoader(
  qrCode: String,
  mac: String, channelId: Int,
  deviceCap: LorvaTecSDKDeviceCapabilityBean
) {
  val (errCode, motorCap) = LorvaTecSDKContext.E(
    qrCode,
    mac,
    channelId
  )
  // A failed call skips the write instead of storing the returned value.
  if (errCode == 0) {
    deviceCap.motorCapability = motorCap
  }
}
