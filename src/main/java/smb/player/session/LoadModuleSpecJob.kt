/*
 * Runs the channel, status and stream requests in parallel and waits for all of them. It then
 * picks one result code and, on success, stores the spec, versions and stream URL on the client
 * before calling back.
 */
package smb.player.session

import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKModuleSpec
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope

internal suspend fun CloudClient.loadModuleSpecJob(
    callback: (Int, LorvaTecSDKModuleSpec, String) -> Unit, type: String, quality: Int
) {
    // Each holder starts at code -1 with an empty value and is filled by its child job.
    val channelResult = Ref.ObjectRef<Pair<Int, LorvaTecSDKModuleSpec>>().apply {
        element = Pair(-1, LorvaTecSDKModuleSpec())
    }
    val statusResult = Ref.ObjectRef<Pair<Int, LorvaTecSDKModuleSpec>>().apply {
        element = Pair(-1, LorvaTecSDKModuleSpec())
    }
    val streamResult = Ref.ObjectRef<Pair<Int, String>>().apply {
        element = Pair(-1, "")
    }

    // coroutineScope returns only after every launched child finishes, so all holders are final
    // when they are read below.
    coroutineScope {
        startSessionJob(this, channelResult, statusResult, streamResult, type, quality)
    }

    // The first failed request decides the result code.
    val resultCode = when {
        // Example: for a device that is neither kind, with status code -1 and stream code 0, the
        // result is 0.
        deviceBean.isChannelIPC() && channelResult.element.first != 0 -> channelResult.element.first
        deviceBean.isDirectedIPC() && statusResult.element.first != 0 -> statusResult.element.first
        else -> streamResult.element.first
    }

    if (resultCode == 0) {
        val channelSpec = channelResult.element.second
        spec = statusResult.element.second
        streamingVersion = if (deviceBean.isChannelIPC()) {
            channelSpec.streamingSupportVersions
        } else {
            spec.streamingSupportVersions
        }.let { if (it.isNotEmpty()) it[0] else "" }
        relayVersion = if (deviceBean.isChannelIPC()) {
            channelSpec.relaySupportVersions
        } else {
            spec.relaySupportVersions
        }.let { if (it.isNotEmpty()) it[0] else "" }
        streamUrl = streamResult.element.second
        callback(0, statusResult.element.second, streamResult.element.second)
    } else {
        callback(resultCode, LorvaTecSDKModuleSpec(), "")
    }
}
