/*
 * Builds and sends one record query for a channel and returns the SDK response, or null. Kind 0
 * sends a cloud-records body on the opensdk/pass path and, if that fails with apiRetCode OP1001,
 * retries once with a QueryCloudRecords request. Any other kind sends QueryLocalRecords. Both
 * paths log the request, the response codes and up to 500 characters of the body. The begin time
 * is read from a shared Ref on each call, so it may differ between invocations.
 */
package imou.player

import android.util.Log
import com.lorreno.opensdk.api.LCOpenSDK_Api
import com.lorreno.opensdk.api.bean.QueryCloudRecords
import com.lorreno.opensdk.api.bean.QueryLocalRecords
import com.lorreno.opensdk.api.client.BaseResponse
import kotlin.jvm.internal.Ref

/**
 * Record query used by [PlayerView]: kind 0 queries cloud records, any other
 * kind queries local records, for the channel passed to [invoke].
 */
internal class RecordQueryFunction(
    private val player: PlayerView,
    private val beginTimeRef: Ref.ObjectRef<String>,
    private val endTime: String,
    private val kind: Int,
) : (Int) -> BaseResponse? {
    override fun invoke(channelId: Int): BaseResponse? = when (kind) {
        0 -> {
            val beginTime = beginTimeRef.element
            val body = player.buildCloudRecordsBody(
                beginTime,
                endTime,
                channelId,
                true,
            )
            // The request is built with 0 before it is sent, and every build and request call in
            // this class passes 0.
            val apiRequest = ApiRequest("opensdk/pass", body)
            apiRequest.build(0)

            // Only the first 10 characters of the access token are logged.
            Log.d(
                "ImouPlayerView",
                "queryCloudRecords request built: token=${player.accessToken.take(10)}... " +
                    "deviceId=${player.deviceId} channelId=$channelId beginTime=$beginTime endTime=$endTime queryRange=1-100 path=opensdk/pass raw=true",
            )
            var response = LCOpenSDK_Api.request(apiRequest, 0)
            // The retry runs only when the first call fails PlayerView.isSuccess and the response
            // is non-null with apiRetCode OP1001. A null response skips the retry and is returned
            // as null.
            if (!PlayerView.isSuccess(response) && response?.apiRetCode == "OP1001") {
                val legacyRequest = QueryCloudRecords().apply {
                    data.token = player.accessToken
                    data.deviceId = player.deviceId
                    data.channelId = channelId.toString()
                    data.beginTime = beginTime
                    data.endTime = endTime
                    data.queryRange = "1-100"
                    build(0)
                }
                Log.w("ImouPlayerView", "queryCloudRecords retry legacy pass path after OP1001")
                // The legacy response replaces the first one, so the caller never sees the OP1001
                // response.
                response = LCOpenSDK_Api.request(legacyRequest, 0)
                Log.d(
                    "ImouPlayerView",
                    "queryCloudRecords legacy response code=${response?.code} desc=${response?.desc} " +
                        "apiRetCode=${response?.apiRetCode} apiRetMsg=${response?.apiRetMsg}",
                )
                if (response != null) {
                    Log.d(
                        "ImouPlayerView",
                        "queryCloudRecords legacy body (first 500)=${response.body?.take(500)}",
                    )
                }
            } else {
                Log.d(
                    "ImouPlayerView",
                    "queryCloudRecords response code=${response?.code} desc=${response?.desc} " +
                        "apiRetCode=${response?.apiRetCode} apiRetMsg=${response?.apiRetMsg}",
                )
                if (response != null) {
                    Log.d(
                        "ImouPlayerView",
                        "queryCloudRecords response body (first 500)=${response.body?.take(500)}",
                    )
                }
            }
            // Whichever response is current, successful or not, is returned, and judging success
            // is left to the caller.
            response
        }

        else -> {
            val beginTime = beginTimeRef.element
            // Local records use the same token, device, channel, times and 1-100 range as the
            // cloud legacy request. Type is not set here but is logged.
            val legacyRequest = QueryLocalRecords().apply {
                data.token = player.accessToken
                data.deviceId = player.deviceId
                data.channelId = channelId.toString()
                data.beginTime = beginTime
                data.endTime = endTime
                data.queryRange = "1-100"
                build(0)
            }
            Log.d(
                "ImouPlayerView",
                "queryLocalRecords request built: token=${legacyRequest.data.token.take(10)}... " +
                    "deviceId=${legacyRequest.data.deviceId} channelId=${legacyRequest.data.channelId} " +
                    "beginTime=${legacyRequest.data.beginTime} endTime=${legacyRequest.data.endTime} " +
                    "type=${legacyRequest.data.type} queryRange=${legacyRequest.data.queryRange}",
            )
            val response = LCOpenSDK_Api.request(legacyRequest, 0)
            Log.d(
                "ImouPlayerView",
                "queryLocalRecords response code=${response?.code} desc=${response?.desc} " +
                    "apiRetCode=${response?.apiRetCode} apiRetMsg=${response?.apiRetMsg}",
            )
            if (response != null) {
                Log.d(
                    "ImouPlayerView",
                    "queryLocalRecords response body (first 500)=${response.body?.take(500)}",
                )
            }
            response
        }
    }
}
