/*
 * Turns a callback-based SDK request into a suspending call, then packs its error code, channel
 * counts and channels into a map for the plugin reply.
 */
package app.lorvatec.calls

import app.playback.PluginReply
import app.playback.TplinkFlutterPlugin
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKChannelDevice
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun channelListFetcher(reply: PluginReply, qrCode: String, mac: String) {

  // Suspends until ResumeStatusCallback resumes this continuation with the triple destructured
  // here.
  val (errCode, nums, channelList) =
    suspendCancellableCoroutine<Triple<Int, Pair<Int, Int>, ArrayList<LorvaTecSDKChannelDevice>>> { continuation ->
      LorvaTecSDKContext.d(
        qrCode,
        mac,
        ResumeStatusCallback(continuation, 1)
      )
    }
  // pair => channelNum to connectedNum
  val flutterData = mapOf(
    "errorCode" to errCode,
    "channelNum" to nums.first,
    "connectedNum" to nums.second,
    "channelList" to channelList.map { channel ->
      TplinkFlutterPlugin.objectToMap(channel)
    },
  )
  // This is posted as a success for any errCode, so the caller reads the code from the map.
  reply.plugin.postSuccess(reply.result, flutterData)
}
