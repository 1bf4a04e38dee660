package app.lorvatec.calls

import app.playback.ResponseHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceCapabilityBean
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun moduleSpecFetcher(
  channel: Int, callback: ResponseHandler,
  host: String,
  token: String
) {

  val deviceCapability = LorvaTecSDKDeviceCapabilityBean()
  val (errCode, moduleSpec) = LorvaTecSDKContext.B(
    host,
    token,
    channel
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
      ptzCapabilityLoader(host, token, channel, deviceCapability)
    }
    val zoomModule = async {
      zoomSupportLoader(host, token, channel, deviceCapability)
    }
    val positionResetModule = async {
      positionResetLoader(host, token, channel, deviceCapability)
    }
    val fishEyeModule = async {
      fishEyeCapabilityLoader(host, token, channel, deviceCapability)
    }
    val focusModule = async {
      focusCapabilityLoader(host, token, channel, deviceCapability)
    }
    val playbackModule = async {
      playbackScaleLoader(host, token, channel, deviceCapability)
    }
    val talkModule = async {
      talkCapabilityLoader(host, token, channel, deviceCapability)
    }
    val motorModule = async {
      motorCapabilityLoader(host, token, channel, deviceCapability)
    }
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
