/*
 * Runs one record query for the player's device, with the operation chosen by kind: local records,
 * cloud records, or, for any other kind, a raw cloud-records HTTP test. The local and cloud paths
 * page through results. Each record becomes a map appended to one list, and the next page starts
 * at the latest end time seen, as long as a page is full and ends before the requested end time.
 * Every result goes to the Flutter callback, either by posting a FixedResultTask, ListResultTask
 * or ErrorReportTask to the activity's UI thread, or through player.replyError. The numeric codes
 * given to those tasks are passed through unchanged.
 */
package imou.player

import android.util.Log
import app.oblatix.bridge.ErrorReportTask
import app.oblatix.bridge.FixedResultTask
import app.oblatix.bridge.ListResultTask
import io.flutter.plugin.common.MethodChannel
import com.lorreno.opensdk.api.bean.QueryCloudRecords
import com.lorreno.opensdk.api.bean.QueryLocalRecords
import kotlin.jvm.internal.Ref

/**
 * kind selects the branch in run: KIND_LOCAL (1) pages local records, KIND_CLOUD (0) pages cloud
 * records, and any other value runs the HTTP test. beginTime and endTime are in the format parsed
 * by PlayerView.parseImouTimeToMillis.
 */
internal class RecordQueryTask(
    private val player: PlayerView,
    private val beginTime: String,
    private val endTime: String,
    private val callback: MethodChannel.Result,
    private val kind: Int,
) : Runnable {
    /**
     * Each branch sends one reply and then returns. Exceptions thrown inside a branch's try block
     * are caught and reported through ErrorReportTask, so any records already collected are
     * dropped.
     */
    override fun run() {
        when (kind) {
            KIND_LOCAL -> {
                val p = player
                val ctx = p.act
                val begin = beginTime
                val end = endTime
                val result = callback
                try {
                    Log.d(
                        TAG,
                        "queryLocalRecords begin beginTime=$begin endTime=$end deviceId=${p.deviceId} channelId=${p.channelId} tokenLen=${p.accessToken.length}",
                    )
                    val aggregated = mutableListOf<Map<String, Any?>>()
                    // A mutable box that the retry lambda reads each time it runs, so every page
                    // request uses the start time advanced by the previous page.
                    val queryBeginTime = Ref.ObjectRef<String>()
                    queryBeginTime.element = begin
                    // A page must hold at least this many records before another page is
                    // requested; a shorter page is taken as the last one.
                    val consecutiveCount = PAGE_THRESHOLD
                    var page = 0
                    while (true) {
                        page++
                        val outcome =
                            PlayerView.invokeWithOneBasedRetry(
                                "queryLocalRecords",
                                p.channelId,
                            ) { channelId ->
                                val request =
                                    QueryLocalRecords.Request(
                                        p.accessToken,
                                        queryBeginTime.element,
                                        end,
                                        channelId,
                                        0,
                                        "",
                                    )
                                p.queryRuntime.queryLocalRecords(
                                    request,
                                )
                            }
                        // A failure on any page, not only the first, replies with the error and
                        // drops the records gathered from earlier pages.
                        if (!PlayerView.isSuccess(outcome)) {
                            p.replyError(result, "queryLocalRecords", outcome)
                            return
                        }

                        // A successful outcome that is not a QueryLocalRecords.Response ends the
                        // query with FixedResultTask code 9 instead of throwing.
                        val typedPage = outcome as? QueryLocalRecords.Response
                        if (typedPage == null) {
                            Log.e(
                                TAG,
                                "queryLocalRecords cast to Response failed, actual=${outcome?.javaClass?.name}",
                            )
                            ctx.runOnUiThread(FixedResultTask(result, 9))
                            return
                        }

                        val pageData = typedPage.data
                        val pageRecords = pageData?.records
                        Log.d(
                            TAG,
                            "queryLocalRecords page=$page records=${pageRecords?.size ?: "null"}",
                        )
                        // A null data object, a null list or an empty list all end paging; if this
                        // happens on the first page, aggregated stays empty and the empty reply
                        // below is sent.
                        if (pageRecords.isNullOrEmpty()) break
                        // The SDK's channelID field is exposed under the key "channelId"; the
                        // cloud path gets its maps from parseRecords instead.
                        val simplePage =
                            pageRecords.map { local ->
                                mapOf(
                                    "recordId" to local.recordId,
                                    "beginTime" to local.beginTime,
                                    "endTime" to local.endTime,
                                    "channelId" to local.channelID,
                                    "fileLength" to local.fileLength,
                                    "type" to local.type,
                                )
                            }
                        aggregated.addAll(simplePage)
                        val pageEndTimes =
                            simplePage.mapNotNull { it["endTime"]?.toString() }.filter { it.isNotEmpty() }
                        val maxEndTime = pageEndTimes.maxByOrNull { PlayerView.parseImouTimeToMillis(it) } ?: ""
                        val maxEndTimeMs = PlayerView.parseImouTimeToMillis(maxEndTime)
                        val endTimeMs = PlayerView.parseImouTimeToMillis(end)
                        Log.d(
                            TAG,
                            "queryLocalRecords page=$page maxEndTime=$maxEndTime maxEndTimeMs=$maxEndTimeMs endTimeMs=$endTimeMs",
                        )
                        // 本页最大 endTime 早于查询 endTime 且取满 100 条时继续翻页，否则结束
                        if (maxEndTimeMs > 0 && maxEndTimeMs < endTimeMs && simplePage.size >= consecutiveCount) {
                            queryBeginTime.element = PlayerView.formatImouTime(maxEndTime)
                            Log.d(TAG, "queryLocalRecords nextBegin=${queryBeginTime.element}")
                        } else {
                            break
                        }
                    }

                    Log.d(
                        TAG,
                        "queryLocalRecords total=${aggregated.size} pages=$page",
                    )

                    // An empty result gets FixedResultTask code 6 instead of an empty list.
                    if (aggregated.isEmpty()) {
                        ctx.runOnUiThread(FixedResultTask(result, 6))
                    } else {
                        Log.d(TAG, "queryLocalRecords success count=${aggregated.size} first=${aggregated.firstOrNull()}")
                        // The list is copied into an ArrayList, so the reply does not share the
                        // mutable list built here.
                        ctx.runOnUiThread(ListResultTask(result, ArrayList(aggregated), 1))
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "queryLocalRecords exception", e)
                    ctx.runOnUiThread(ErrorReportTask(result, e, 7))
                }
            }

            // Follows the local loop, with two differences: records come from
            // PlayerView.parseRecords on the raw body, so there is no typed cast to fail, and
            // OP1001 gets special handling on the first page.
            KIND_CLOUD -> {
                val p = player
                val ctx = p.act
                val begin = beginTime
                val end = endTime
                val result = callback
                try {
                    Log.d(
                        TAG,
                        "queryCloudRecords begin beginTime=$begin endTime=$end deviceId=${p.deviceId} channelId=${p.channelId} tokenLen=${p.accessToken.length}",
                    )
                    val aggregated = mutableListOf<Map<String, Any?>>()
                    val queryBeginTime = Ref.ObjectRef<String>()
                    queryBeginTime.element = begin
                    val consecutiveCount = PAGE_THRESHOLD
                    var page = 0
                    while (true) {
                        page++
                        val cloudOutcome =
                            PlayerView.invokeWithOneBasedRetry(
                                "queryCloudRecords",
                                p.channelId,
                            ) { channelId ->
                                p.queryRuntime.queryCloudRecords(
                                    QueryCloudRecords.Request(
                                        p.accessToken,
                                        queryBeginTime.element,
                                        end,
                                        channelId,
                                        0,
                                        "",
                                    ),
                                )
                            }
                        if (!PlayerView.isSuccess(cloudOutcome)) {
                            // OP1001 counts as "no cloud records" only on the first page. The HTTP
                            // test runs synchronously on this thread and its return value is
                            // discarded, then code 7 is sent; on later pages OP1001 goes to
                            // replyError like any other failure.
                            if (page == 1 && cloudOutcome?.apiRetCode == "OP1001") {
                                Log.w(TAG, "queryCloudRecords OP1001 treated as empty cloud records")
                                p.runCloudRecordsHttpTest(begin, end)
                                ctx.runOnUiThread(FixedResultTask(result, 7))
                                return
                            }
                            p.replyError(result, "queryCloudRecords", cloudOutcome)
                            return
                        }
                        val simplePage = PlayerView.parseRecords(cloudOutcome?.body)
                        Log.d(TAG, "queryCloudRecords page=$page records=${simplePage.size}")
                        if (simplePage.isEmpty()) break
                        aggregated.addAll(simplePage)
                        // 找出本页最大的 endTime，作为下一页 startTime
                        val pageEndTimes =
                            simplePage.mapNotNull { it["endTime"]?.toString() }.filter { it.isNotEmpty() }
                        val maxEndTime = pageEndTimes.maxByOrNull { PlayerView.parseImouTimeToMillis(it) } ?: ""
                        // 当本页最大 endTime < 查询 endTime 且取满 100 条，则继续下一页；否则结束
                        val maxEndTimeMs = PlayerView.parseImouTimeToMillis(maxEndTime)
                        val endTimeMs = PlayerView.parseImouTimeToMillis(end)
                        Log.d(
                            TAG,
                            "queryCloudRecords page=$page maxEndTime=$maxEndTime maxEndTimeMs=$maxEndTimeMs endTimeMs=$endTimeMs",
                        )
                        // This is the same continuation rule as the local path: the latest end
                        // time must parse positive and fall before the query end, and the page
                        // must hold at least PAGE_THRESHOLD records.
                        if (maxEndTimeMs > 0 && maxEndTimeMs < endTimeMs && simplePage.size >= consecutiveCount) {
                            queryBeginTime.element = PlayerView.formatImouTime(maxEndTime)
                            Log.d(TAG, "queryCloudRecords nextBegin=${queryBeginTime.element}")
                        } else {
                            break
                        }
                    }

                    Log.d(
                        TAG,
                        "queryCloudRecords total=${aggregated.size} pages=$page",
                    )

                    // An empty cloud result gets code 8, which differs from the local path's code
                    // 6.
                    if (aggregated.isEmpty()) {
                        ctx.runOnUiThread(FixedResultTask(result, 8))
                    } else {
                        Log.d(TAG, "queryCloudRecords success count=${aggregated.size} first=${aggregated.firstOrNull()}")
                        ctx.runOnUiThread(ListResultTask(result, ArrayList(aggregated), 3))
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "queryCloudRecords exception", e)
                    ctx.runOnUiThread(ErrorReportTask(result, e, 9))
                }
            }

            else -> {
                // Reached for every kind other than 0 and 1. The raw list from
                // runCloudRecordsHttpTest is copied and sent directly, with no paging or empty
                // check.
                val p = player
                val ctx = p.act
                val begin = beginTime
                val end = endTime
                val result = callback
                try {
                    val raw = p.runCloudRecordsHttpTest(begin, end)
                    ctx.runOnUiThread(ListResultTask(result, ArrayList(raw), 2))
                } catch (e: Exception) {
                    Log.e(TAG, "testCloudRecordsHttp exception", e)
                    ctx.runOnUiThread(ErrorReportTask(result, e, 8))
                }
            }
        }
    }

    private companion object {
        /**
         * This shares the "ImouPlayerView" tag, so these log lines appear under the same tag as
         * the player's own logs.
         */
        const val TAG = "ImouPlayerView"
        const val KIND_CLOUD = 0
        const val KIND_LOCAL = 1
        const val PAGE_THRESHOLD = 100
    }
}
