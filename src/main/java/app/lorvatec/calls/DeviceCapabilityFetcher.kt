/*
 * Builds one LorvaTecSDKDeviceCapabilityBean for a device channel and reports it to callback
 * exactly once, unless a loader throws. LorvaTecSDKContext.B is called first, and its error code
 * decides the path. On success its module spec is stored in the bean, then eight loaders fill that
 * same bean in parallel inside a coroutineScope. The scope returns only after every loader has
 * finished, so the final callback sees every field they wrote.
 */
package app.lorvatec.calls

import app.playback.ResponseHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceCapabilityBean
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun deviceCapabilityFetcher(
  channelId: Int, callback: ResponseHandler,
  qrCode: String,
  mac: String
) {

  // Created before the lookup, so the failure path still has a bean to report.
  val deviceCapability = LorvaTecSDKDeviceCapabilityBean()
  val (errCode, moduleSpec) = LorvaTecSDKContext.B(
    qrCode,
    mac,
    channelId
  )
  // A failed spec lookup returns an empty bean and runs no loader.
  if (errCode != 0) {
    callback.invoke(errCode, deviceCapability)
    return
  }
  deviceCapability.moduleSpec = moduleSpec
  // Loaders run concurrently, each writing its own field; a throw in one cancels the others and
  // skips the callback.
  coroutineScope {
    val ptzModule = async {
      ptzCapabilityLoader(qrCode, mac, channelId, deviceCapability)
    }
    val zoomModule = async {
      zoomSupportLoader(qrCode, mac, channelId, deviceCapability)
    }
    val positionResetModule = async {
      positionResetLoader(qrCode, mac, channelId, deviceCapability)
    }
    val fishEyeModule = async {
      fishEyeCapabilityLoader(qrCode, mac, channelId, deviceCapability)
    }
    val focusModule = async {
      focusCapabilityLoader(qrCode, mac, channelId, deviceCapability)
    }
    val playbackModule = async {
      playbackScaleLoader(qrCode, mac, channelId, deviceCapability)
    }
    val talkModule = async {
      talkCapabilityLoader(qrCode, mac, channelId, deviceCapability)
    }
    val motorModule = async {
      motorCapabilityLoader(qrCode, mac, channelId, deviceCapability)
    }
    // The returned values are ignored: awaitAll only waits, and it rethrows the first loader
    // failure.
    awaitAll(
      ptzModule,
      zoomModule,
      positionResetModule,
      fishEyeModule,
      focusModule,
      playbackModule,
      talkModule,
      motorModule
    )
  }
  // Always 0 here: loader error codes are dropped, leaving failed fields at defaults.
  callback.invoke(0, deviceCapability)
}
