/*
 * Fetches a device's playback recordings from the SDK page by page, gathers them into one
 * PlaybackInfo, and hands the outcome to the main thread. Each successful page posts a
 * PlaybackEventTask with the running video count. When the loop ends, isStarting is cleared and a
 * PlaybackListResultTask gets the success flag, the built result map and the error code. An
 * exception instead clears isStarting and posts a PlaybackListFailTask.
 */
package app.playback

import android.util.Log
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.PlaybackInfo
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

internal class PlaybackListFetchTask(
    private val startPage: Int,
    private val pageSize: Int,
    private val controller: PlayerView,
    private val deviceId: String,
    private val startMs: Long,
    private val requestStartMs: Long,
    private val callback: MethodChannel.Result,
) {
    suspend fun fetch() {
        val result = PlaybackInfo()
        var pageBegin = startPage
        val errorCodeRef = Ref.IntRef()
        try {
            // 按页拉取，直到出错或某一页不足 pageSize 条
            while (true) {
                // Page bounds are inclusive. With startPage 1 and pageSize 20 the first request
                // covers 1..20 and the next 21..40, because pageBegin advances by the page's
                // count, which equals pageSize whenever the loop continues.
                val pageEnd = pageSize + pageBegin - 1
                val (errorCode, info) = LorvaTecSDKContext.getPlaybackList(
                    controller.qrCode,
                    controller.mac,
                    controller.channelId,
                    deviceId,
                    pageBegin,
                    pageEnd,
                )
                val pageVideos = info.videos
                // An error stops paging. Videos kept from earlier pages stay in result, but the
                // error code alone decides success.
                if (errorCode != 0) {
                    errorCodeRef.element = errorCode
                    break
                }
                result.userId = info.userId
                result.videos.addAll(pageVideos)
                controller.postToMainThread(PlaybackEventTask(controller, result.videos.size, 0))
                // A short page, including an empty one, ends the list; errorCode is 0 on this
                // path.
                if (pageVideos.size < pageSize) {
                    errorCodeRef.element = errorCode
                    break
                }
                pageBegin += pageVideos.size
            }
            controller.isStarting = false
            val listElapsedMs = System.currentTimeMillis() - startMs
            val totalElapsedMs = System.currentTimeMillis() - requestStartMs
            // -71104 is accepted as success as well as 0.
            val success = errorCodeRef.element == 0 || errorCodeRef.element == -71104
            Log.d(
                controller.logTag,
                "cloudReqGetPlaybackList result errorCode=${errorCodeRef.element}, success=$success, userId=${result.userId}, videos=${result.videos.size}, listElapsedMs=$listElapsedMs, totalElapsedMs=$totalElapsedMs"
            )
            controller.postToMainThread(PlaybackListResultTask(success, controller, controller.buildPlaybackResult(errorCodeRef.element, result), errorCodeRef, callback, result))
        } catch (e: Exception) {
            // Exceptions reach the caller through PlaybackListFailTask instead of the result task.
            controller.isStarting = false
            controller.postToMainThread(
                PlaybackListFailTask(callback, e, 1)
            )
        }
    }
}
