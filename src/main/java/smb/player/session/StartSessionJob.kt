/*
 * Launches up to three requests as children of the given scope without waiting for them. The
 * channel request runs only for channel devices, and the status and stream requests always run,
 * each writing its pair into its holder.
 */
package smb.player.session

import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKModuleSpec
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CloudClient.startSessionJob(
    scope: CoroutineScope,
    channelResult: Ref.ObjectRef<Pair<Int, LorvaTecSDKModuleSpec>>,
    statusResult: Ref.ObjectRef<Pair<Int, LorvaTecSDKModuleSpec>>,
    streamResult: Ref.ObjectRef<Pair<Int, String>>,
    type: String, quality: Int
): Any {
    if (deviceBean.isChannelIPC()) {
        scope.launch {
            channelResult.element = fetchSessionJob()
        }
    }

    scope.launch {
        statusResult.element = fetchStatusJob()
    }

    // Only the stream job is returned, and callers wait on the scope instead of this value.
    return scope.launch {
        streamResult.element = fetchStreamJob(type, quality)
    }
}
