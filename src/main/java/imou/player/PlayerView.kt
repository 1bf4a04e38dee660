/*
 * Embeds a camera SDK player in a Flutter platform view and drives it over a method channel
 * specific to this view, with a paired event channel for playback events. Dart calls arrive in
 * onMethodCall, which stores connection parameters on initSDK and starts live, device-record or
 * cloud-record playback once the container has a nonzero size. playMode, together with whichever
 * of realWindow or playBackWindow is set, is the shared state that the sound, snapshot, recording,
 * seek and PTZ calls dispatch on. Each new playback first runs stopPlayback, so only one window
 * and one mode are active at a time. Record queries run on new threads, and their replies are
 * posted back to the UI thread.
 */
package imou.player

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.lorreno.opensdk.api.InitParams
import com.lorreno.opensdk.api.LCOpenSDK_Api
import com.lorreno.opensdk.api.bean.QueryCloudRecords
import com.lorreno.opensdk.api.bean.QueryLocalRecords
import com.lorreno.opensdk.api.client.BaseResponse
import com.lorreno.opensdk.media.LCOpenSDK_ParamCloudRecord
import com.lorreno.opensdk.media.LCOpenSDK_ParamDeviceRecord
import com.lorreno.opensdk.media.LCOpenSDK_ParamReal
import com.lorreno.opensdk.media.LCOpenSDK_ParamTalk
import com.lorreno.opensdk.media.LCOpenSDK_Talk
import com.lorreno.opensdk.media.PTZControllerInfo
import com.lorreno.opensdk.media.playback.LCOpenSDK_PlayBackWindow
import com.lorreno.opensdk.media.realtime.LCOpenSDK_PlayRealWindow
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min
import org.json.JSONObject

/**
 * Acts as the platform view, the method and event channel handler, and an application-wide
 * activity lifecycle observer. For lifecycle callbacks it checks only the activity given as act,
 * and it registers itself in init.
 */
internal class PlayerView(
    ctx: Context,
    messenger: BinaryMessenger,
    @JvmField val viewId: Int,
    internal val act: Activity,
    args: Any?,
    binding: ActivityPluginBinding
) : PlatformView, MethodChannel.MethodCallHandler, Application.ActivityLifecycleCallbacks,
    EventChannel.StreamHandler {

    /**
     * Stateless helpers kept on the companion so they are usable without an instance; all of them
     * work only on their arguments.
     */
    companion object {
        private const val TAG = "ImouPlayerView"
        private const val VOICE_TALK_TYPE = "talk"
        private const val CLOUD_RECORD_PATH = "queryCloudRecords"
        private const val CLOUD_RECORD_PATH_WITH_METHOD = "opensdk/pass"
        private const val CLOUD_RECORD_PATH_WITH_METHOD_ALT = "pass"

        /**
         * Builds a one-line log summary of the call arguments. Both tokens are passed through
         * maskToken, and psk is reported only by its length. Arguments that are not a map are
         * reported by class name, or as "null".
         */
        fun describeArgs(args: Any?): String {
            val params = args as? Map<*, *> ?: return args?.javaClass?.simpleName ?: "null"
            val token = params["accessToken"]?.toString().orEmpty()
            val playToken = params["playToken"]?.toString().orEmpty()
            return buildString {
                append("deviceId=").append(params["deviceId"])
                append(" channelId=").append(params["channelId"])
                append(" token=").append(maskToken(token))
                append(" pskLen=").append(params["psk"]?.toString()?.length ?: 0)
                append(" playToken=").append(maskToken(playToken))
                append(" bateMode=").append(params["bateMode"])
                append(" imageSize=").append(params["imageSize"])
                append(" productId=").append(params["productId"])
                append(" tlsEnable=").append(params["tlsEnable"])
            }
        }

        /**
         * Reports a token as its length and its last min(6, length) characters. For example, a
         * 20-character token gives "len=20,tail=" plus its last six characters, while a token of 4
         * characters shows the whole token as its tail. Empty tokens become "<empty>".
         */
        fun maskToken(token: String): String {
            if (token.isEmpty()) {
                return "<empty>"
            }
            val tail = token.substring(token.length - min(6, token.length))
            return "len=${token.length},tail=$tail"
        }

        /**
         * Success needs both transport and API layers to agree: code must be 0 or 200, and
         * apiRetCode must be null, empty, "0" or "OP1000". A null response is always a failure.
         */
        fun isSuccess(resp: BaseResponse?): Boolean {
            if (resp == null || (resp.code != 0 && resp.code != 200)) {
                return false
            }
            val api = resp.apiRetCode
            return api.isNullOrEmpty() || api == "0" || api == "OP1000"
        }

        /**
         * Returns the first response unchanged when it succeeds, when channelId is negative, or
         * when apiRetCode is neither OP1001 nor OP1003. For example, channelId 0 failing with
         * OP1001 is retried once as channel 1, and the second response is returned whatever its
         * result.
         */
        fun invokeWithOneBasedRetry(
            tag: String,
            channelId: Int,
            operation: (Int) -> BaseResponse?
        ): BaseResponse? {
            // On OP1001/OP1003 the request is repeated once with the channel id shifted by one.
            val first = operation(channelId)
            if (isSuccess(first) || channelId < 0) {
                return first
            }
            val needRetry = first?.apiRetCode == "OP1001" || first?.apiRetCode == "OP1003"
            if (!needRetry) {
                return first
            }
            val oneBasedChannelId = channelId + 1
            Log.w(TAG, "$tag retry with one-based channelId=$oneBasedChannelId after apiRetCode=${first?.apiRetCode}")
            return operation(oneBasedChannelId)
        }

        /**
         * The action is checked before the command, so any action containing STOP yields "10"
         * whatever the direction. Commands match by case-insensitive substring in the order UP,
         * DOWN, LEFT, RIGHT; "upLeft" therefore maps to "0". An empty result tells controlPtz to
         * reply false.
         */
        fun mapPtzOperation(command: String, action: String): String {
            return when {
                action.uppercase(Locale.ROOT).contains("STOP") -> "10"
                command.uppercase(Locale.ROOT).contains("UP") -> "0"
                command.uppercase(Locale.ROOT).contains("DOWN") -> "1"
                command.uppercase(Locale.ROOT).contains("LEFT") -> "2"
                command.uppercase(Locale.ROOT).contains("RIGHT") -> "3"
                else -> ""
            }
        }

        /**
         * Reads result.data.records from the response JSON and returns an empty list when the body
         * or any of those levels is missing. Array items that are not objects are skipped. Absent
         * string fields become "" through optString, and a missing encryptMode becomes 0.
         * Malformed JSON makes the JSONObject constructor throw, and the query threads catch that
         * exception.
         */
        fun parseRecords(result: String?): List<Map<String, Any?>> {
            if (result.isNullOrEmpty()) {
                return emptyList()
            }
            val root = JSONObject(result)
            val data = root.optJSONObject("result")?.optJSONObject("data") ?: return emptyList()
            val records = data.optJSONArray("records") ?: return emptyList()
            val list = ArrayList<Map<String, Any?>>()
            for (index in 0 until records.length()) {
                val item = records.optJSONObject(index) ?: continue
                list.add(
                    mapOf(
                        "recordId" to item.optString("recordId"),
                        "recordRegionId" to item.optString("recordRegionId"),
                        "beginTime" to item.optString("beginTime"),
                        "endTime" to item.optString("endTime"),
                        "channelId" to item.optString("channelId"),
                        "size" to item.optString("size"),
                        "encryptMode" to item.optInt("encryptMode"),
                        "thumbUrl" to item.optString("thumbUrl"),
                        "productId" to item.optString("productId"),
                        "encryptSecret" to item.optString("encryptSecret")
                    )
                )
            }
            return list
        }

        /**
         * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone. Empty or unparseable input gives
         * 0, which callers treat as "not a time". A new SimpleDateFormat is made on each call
         * because that class is not thread-safe and this runs on query threads.
         */
        internal fun parseImouTimeToMillis(value: String): Long {
            if (value.isEmpty()) {
                return 0L
            }
            return try {
                val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                formatter.parse(value)?.time ?: 0L
            } catch (e: Exception) {
                Log.w(TAG, "parseImouTimeToMillis failed: $value", e)
                0L
            }
        }

        /**
         * Returns the parsed time shifted forward by 1000 ms in the same pattern, so "… 10:00:00"
         * becomes "… 10:00:01". Input that parses to 0 or less is returned unchanged.
         */
        internal fun formatImouTime(value: String): String {
            val millis = parseImouTimeToMillis(value)
            if (millis <= 0L) {
                return value
            }
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            return formatter.format(Date(millis + 1000))
        }
    }

    private val context = ctx
    /**
     * The only view handed to Flutter. The SDK adds its rendering views into it, and playback is
     * never started while it has zero size.
     */
    @JvmField val container = FrameLayout(ctx).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // When the bounds change, the SDK children are forced again to fill the container at
        // position 0,0.
        addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                relayoutChildren()
            }
        }
    }

    /**
     * The connection parameters are set by initSDK and reused by later playback, talk, PTZ and
     * query calls. changeQuality changes only bateMode and imageSize.
     */
    internal var accessToken = ""
    internal var deviceId = ""
    internal var channelId = 0
    internal var psk = ""
    internal var playToken = ""
    internal var bateMode = 0
    internal var isOpt = true
    internal var isOpenAudio = true
    internal var imageSize = -1
    private var productId = ""
    private var tlsEnable = false
    private var realWindow: LCOpenSDK_PlayRealWindow? = null
    private var playBackWindow: LCOpenSDK_PlayBackWindow? = null
    /**
     * Selects which window the sound, snapshot, recording, seek and speed calls use. It is reset
     * to NONE by stopPlayback.
     */
    private var playMode = PlayMode.NONE
    /**
     * Path of the recording in progress, returned by stopLocalRecord. It is cleared on stop, and
     * by stopPlayback.
     */
    private var localRecordPath: String? = null
    /**
     * Non-null only between onListen and onCancel; sendEvent drops events while it is null.
     */
    private var eventSink: EventChannel.EventSink? = null
    /**
     * A single listener instance that startVoiceTalk reattaches on each start. stopPlayback and
     * stopVoiceTalk detach it.
     */
    private val talkListener = TalkerListener(this)
    private val methodChannel: MethodChannel
    private val eventChannel: EventChannel
    internal val queryRuntime = QueryRuntime()

    /**
     * Record queries of the paging tasks. A page request carries no device, so this view's device
     * is added here.
     */
    internal inner class QueryRuntime {
        // Passes the request's token, channel, time range, type and range through unchanged,
        // adding only this view's deviceId.
        fun queryLocalRecords(request: QueryLocalRecords.Request): BaseResponse? =
            LCOpenSDK_Api.getQueryLocalRecords(
                request.token, deviceId, request.channelId.toString(), request.beginTime,
                request.endTime, request.type, request.queryRange
            )

        // Copies the request into a QueryCloudRecords object, using this view's deviceId, and
        // sends it through the generic SDK request with argument 0.
        fun queryCloudRecords(request: QueryCloudRecords.Request): BaseResponse? {
            val query = QueryCloudRecords()
            query.data.token = request.token
            query.data.deviceId = deviceId
            query.data.channelId = request.channelId.toString()
            query.data.beginTime = request.beginTime
            query.data.endTime = request.endTime
            query.data.queryRange = request.queryRange
            return LCOpenSDK_Api.request(query, 0)
        }
    }

    init {
        Log.d(
            TAG,
            "create viewId=$viewId args=${describeArgs(args)} activity=${act.javaClass.simpleName}"
        )
        // Registered on the application, so callbacks for every activity arrive here; the handlers
        // filter on act. dispose removes the registration.
        act.application.registerActivityLifecycleCallbacks(this)
        // Both channel names contain viewId, so several player views can coexist, each with its
        // own method and event traffic.
        methodChannel = MethodChannel(messenger, "imou_flutter/$viewId")
        eventChannel = EventChannel(messenger, "imou_flutter/$viewId/events")
        eventChannel.setStreamHandler(this)
        methodChannel.setMethodCallHandler(this)
    }

    override fun getView(): View {
        Log.d(
            TAG,
            "getView viewId=$viewId childCount=${container.childCount} " +
                "size=${container.width}x${container.height}"
        )
        return container
    }

    /**
     * Unregisters from the application and the messenger after stopping, so lifecycle callbacks
     * and channel calls no longer reach a disposed view.
     */
    override fun dispose() {
        Log.d(TAG, "dispose viewId=$viewId")
        // Stops playback and releases the SDK windows before detaching the handlers, so nothing
        // keeps rendering into a view that has been removed.
        stopPlayback()
        act.application.unregisterActivityLifecycleCallbacks(this)
        methodChannel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d(TAG, "onMethodCall viewId=$viewId method=${call.method}")
        // Each branch replies to result exactly once, either directly, through a helper, or from a
        // background thread via runOnUiThread.
        when (call.method) {
            "initSDK" -> {
                Log.d(
                    TAG,
                    "initSDK called viewId=$viewId args=${describeArgs(call.arguments)}"
                )
                // initOpenApi runs with the new token before the other parameters are read. If it
                // throws, the stored deviceId and other fields keep their previous values.
                try {
                    accessToken = call.argument<String>("accessToken") ?: ""
                    Log.d(TAG, "initOpenApi viewId=$viewId token=${maskToken(accessToken)}")
                    LCOpenSDK_Api.initOpenApi(
                        InitParams(
                            context,
                            "openapi.lorreno.cn:443",
                            accessToken
                        )
                    )
                    deviceId = call.argument<String>("deviceId") ?: ""
                    channelId = call.argument<Int>("channelId") ?: 0
                    psk = call.argument<String>("psk") ?: ""
                    playToken = call.argument<String>("playToken") ?: ""
                    bateMode = call.argument<Int>("bateMode") ?: 0
                    isOpt = call.argument<Boolean>("isOpt") ?: true
                    isOpenAudio = call.argument<Boolean>("isOpenAudio") ?: true
                    imageSize = call.argument<Int>("imageSize") ?: -1
                    productId = call.argument<String>("productId") ?: ""
                    tlsEnable = call.argument<Boolean>("tlsEnable") ?: false
                    // The parameters are fixed here, when the call is made. The reply is sent
                    // later by startRealPlay, once the container has been laid out.
                    val playParam = LCOpenSDK_ParamReal(
                        accessToken,
                        deviceId,
                        channelId,
                        psk,
                        playToken,
                        bateMode,
                        isOpt,
                        isOpenAudio,
                        imageSize,
                        "",
                        false
                    )
                    runWhenLaidOut(
                        onReady = {
                            startRealPlay(playParam, result)
                        }
                    )
                } catch (e: Exception) {
                    Log.e(TAG, "initSDK failed viewId=$viewId", e)
                    result.error("IMOU_INIT_FAILED", e.message, null)
                } catch (e: Error) {
                    Log.e(TAG, "initSDK error viewId=$viewId", e)
                    result.error("IMOU_INIT_ERROR", e.message, null)
                }
            }
            "stopRealPlay" -> {
                stopPlayback()
                result.success(true)
            }
            "pause" -> {
                // Pause and resume apply only to a playback window. Live play, or no play at all,
                // replies false.
                val playBackWindow = this.playBackWindow
                if (playBackWindow == null) {
                    result.success(false)
                } else {
                    playBackWindow.pauseAsync()
                    Log.d(TAG, "pausePlayback viewId=$viewId")
                    result.success(true)
                }
            }
            "resume" -> {
                val playBackWindow = this.playBackWindow
                if (playBackWindow == null) {
                    result.success(false)
                } else {
                    playBackWindow.resumeAsync()
                    Log.d(TAG, "resumePlayback viewId=$viewId")
                    result.success(true)
                }
            }
            "startVoiceTalk" -> {
                startVoiceTalk(call, result)
            }
            "stopVoiceTalk" -> {
                // Stops talk independently of playback. The listener is cleared so no further talk
                // callbacks reach this view.
                try {
                    LCOpenSDK_Talk.stopTalk()
                    LCOpenSDK_Talk.setListener(null)
                    result.success(true)
                } catch (e: Exception) {
                    Log.e(TAG, "stopVoiceTalk failed viewId=$viewId", e)
                    result.error("IMOU_TALK_STOP_FAILED", e.message, null)
                }
            }
            "setVoiceTalkStatus" -> {
                val pressed = call.argument<Boolean>("pressed") ?: false
                // Pressing starts microphone sampling and releasing stops it. The SDK return value
                // 1 is reported as true; any other value is reported as false.
                val ret = if (pressed) {
                    LCOpenSDK_Talk.startSampleAudio()
                } else {
                    LCOpenSDK_Talk.stopSampleAudio()
                }
                Log.d(TAG, "setVoiceTalkStatus viewId=$viewId pressed=$pressed ret=$ret")
                result.success(ret == 1)
            }
            "changeQuality" -> {
                val quality = call.argument<Int>("quality") ?: 0
                // Only quality 1 selects bateMode 1; any other value, including the default 0 or,
                // say, 2, selects 0. imageSize is reset so the SDK chooses, and live play restarts
                // with the new values.
                bateMode = if (quality == 1) 1 else 0
                imageSize = -1
                Log.d(
                    TAG,
                    "changeQuality viewId=$viewId quality=$quality bateMode=$bateMode imageSize=$imageSize"
                )
                runWhenLaidOut(
                    onReady = {
                        startRealPlay(
                            LCOpenSDK_ParamReal(
                                accessToken,
                                deviceId,
                                channelId,
                                psk,
                                playToken,
                                bateMode,
                                isOpt,
                                isOpenAudio,
                                imageSize,
                                "",
                                false
                            ),
                            result
                        )
                    }
                )
            }
            "openSound" -> {
                // Audio goes to whichever window matches playMode. With no playback, or a missing
                // window, the reply is false.
                val ret = when (playMode) {
                    PlayMode.LIVE -> realWindow?.playAudio() ?: false
                    PlayMode.DEVICE_RECORD, PlayMode.CLOUD_RECORD -> playBackWindow?.playAudio() ?: false
                    PlayMode.NONE -> false
                }
                Log.d(TAG, "openSound viewId=$viewId ret=$ret")
                result.success(ret)
            }
            "closeSound" -> {
                closeSound(result)
            }
            "setPlaySpeed" -> {
                // The speed is read as Number so that Dart ints and doubles are both accepted. It
                // is applied only during device or cloud record playback.
                val speed = (call.argument<Number>("speed"))?.toFloat() ?: 1f
                val playBackWindow = this.playBackWindow
                if (playBackWindow != null && (playMode == PlayMode.DEVICE_RECORD || playMode == PlayMode.CLOUD_RECORD)) {
                    playBackWindow.setPlaySpeed(speed)
                    Log.d(TAG, "setPlaySpeed viewId=$viewId speed=$speed")
                    result.success(true)
                } else {
                    result.success(false)
                }
            }
            "seek" -> {
                // The seek offset goes straight to the playback window; in live mode the reply is
                // false and nothing happens.
                val seekSeconds = call.argument<Int>("seekSeconds") ?: 0
                val playBackWindow = this.playBackWindow
                if (playBackWindow != null && (playMode == PlayMode.DEVICE_RECORD || playMode == PlayMode.CLOUD_RECORD)) {
                    playBackWindow.seek(seekSeconds)
                    Log.d(TAG, "seekPlayback viewId=$viewId seekSeconds=$seekSeconds")
                    result.success(true)
                } else {
                    result.success(false)
                }
            }
            "capturePicture" -> {
                // The file name is chosen before the snapshot. The path is returned only if the
                // SDK reports success and the file actually exists; otherwise the reply is null.
                val file = createMediaFile(Environment.DIRECTORY_PICTURES, "jpg")
                val path = file.absolutePath
                val ret = when (playMode) {
                    PlayMode.LIVE -> realWindow?.snapShot(path) ?: false
                    PlayMode.DEVICE_RECORD, PlayMode.CLOUD_RECORD -> playBackWindow?.snapShot(path) ?: false
                    PlayMode.NONE -> false
                }
                Log.d(TAG, "capturePicture viewId=$viewId ret=$ret file=$path")
                result.success(if (ret && file.exists()) path else null)
            }
            "startLocalRecord" -> {
                // The path is remembered only when the window accepts the recording, so a failed
                // start leaves no stale path for stopLocalRecord.
                val file = createMediaFile(Environment.DIRECTORY_MOVIES, "mp4")
                val path = file.absolutePath
                val ret = when (playMode) {
                    PlayMode.LIVE -> realWindow?.startRecord(path, 1, Int.MAX_VALUE.toLong()) ?: false
                    PlayMode.DEVICE_RECORD, PlayMode.CLOUD_RECORD -> playBackWindow?.startRecord(path, 1, Int.MAX_VALUE.toLong()) ?: false
                    PlayMode.NONE -> false
                }
                Log.d(TAG, "startLocalRecord viewId=$viewId ret=$ret file=$path")
                if (ret) {
                    localRecordPath = path
                    result.success(path)
                } else {
                    result.success(null)
                }
            }
            "stopLocalRecord" -> {
                // The path is read before clearing and returned only if the window reports a
                // successful stop. It is cleared in every case.
                val path = localRecordPath
                val ret = when (playMode) {
                    PlayMode.LIVE -> realWindow?.stopRecord() ?: false
                    PlayMode.DEVICE_RECORD, PlayMode.CLOUD_RECORD -> playBackWindow?.stopRecord() ?: false
                    PlayMode.NONE -> false
                }
                Log.d(TAG, "stopLocalRecord viewId=$viewId ret=$ret file=$path")
                localRecordPath = null
                result.success(if (ret) path else null)
            }
            "queryCloudRecords" -> {
                val beginTime = call.argument<String>("beginTime") ?: ""
                val endTime = call.argument<String>("endTime") ?: ""
                if (beginTime.isEmpty() || endTime.isEmpty()) {
                    result.error("IMOU_INVALID_ARGS", "beginTime and endTime are required", null)
                } else {
                    // The SDK request blocks, so it runs on its own thread; every reply is posted
                    // back to the UI thread, since a Flutter result must be answered on the main
                    // thread.
                    Thread {
                        try {
                            // Both times go through formatImouTime before the request body is
                            // built. If the first request fails with OP1001 or OP1003, it is
                            // retried on channelId + 1.
                            val resp = invokeWithOneBasedRetry("queryCloudRecords", channelId) { queriedChannelId ->
                                val body = buildCloudRecordsBody(
                                    formatImouTime(beginTime),
                                    formatImouTime(endTime),
                                    queriedChannelId,
                                    includeMethod = false
                                )
                                // The body is sent without a method field under the plain path;
                                // build(0) is called before the request goes out.
                                val req = ApiRequest(CLOUD_RECORD_PATH, body)
                                req.build(0)
                                Log.d(TAG, "CloudRecords request path=$CLOUD_RECORD_PATH channelId=$queriedChannelId")
                                LCOpenSDK_Api.request(req, 0)
                            }
                            // A response that fails isSuccess is answered by replyError, which
                            // posts to the UI thread itself; only successful bodies are parsed.
                            if (!isSuccess(resp)) {
                                replyError(result, "queryCloudRecords", resp)
                            } else {
                                val records = parseRecords(resp?.body)
                                Log.d(
                                    TAG,
                                    "CloudRecords response code=${resp?.code} apiRetCode=${resp?.apiRetCode} count=${records.size}"
                                )
                                act.runOnUiThread { result.success(records) }
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "query records failed viewId=$viewId method=queryCloudRecords", e)
                            act.runOnUiThread { result.error("IMOU_RECORD_QUERY_FAILED", e.message, null) }
                        }
                    }.start()
                }
            }
            "testCloudRecordsHttp" -> {
                val beginTime = call.argument<String>("beginTime") ?: ""
                val endTime = call.argument<String>("endTime") ?: ""
                if (beginTime.isEmpty() || endTime.isEmpty()) {
                    result.error("IMOU_INVALID_ARGS", "beginTime and endTime are required", null)
                } else {
                    // Runs the sequential request matrix of runCloudRecordsHttpTest off the main
                    // thread and returns every raw response, whether it succeeded or not.
                    Thread {
                        try {
                            val results = runCloudRecordsHttpTest(beginTime, endTime)
                            act.runOnUiThread { result.success(results) }
                        } catch (e: Exception) {
                            Log.e(TAG, "query records failed viewId=$viewId method=testCloudRecordsHttp", e)
                            act.runOnUiThread { result.error("IMOU_RECORD_QUERY_FAILED", e.message, null) }
                        }
                    }.start()
                }
            }
            "queryLocalRecords" -> {
                val beginTime = call.argument<String>("beginTime") ?: ""
                val endTime = call.argument<String>("endTime") ?: ""
                if (beginTime.isEmpty() || endTime.isEmpty()) {
                    result.error("IMOU_INVALID_ARGS", "beginTime and endTime are required", null)
                } else {
                    Thread {
                        try {
                            // Uses accessToken and deviceId from initSDK with the formatted times,
                            // passing empty strings for the type and range arguments.
                            val resp = invokeWithOneBasedRetry("queryLocalRecords", channelId) { queriedChannelId ->
                                LCOpenSDK_Api.getQueryLocalRecords(
                                    accessToken,
                                    deviceId,
                                    queriedChannelId.toString(),
                                    formatImouTime(beginTime),
                                    formatImouTime(endTime),
                                    "",
                                    ""
                                )
                            }
                            Log.d(TAG, "LocalRecords response code=${resp?.code} apiRetCode=${resp?.apiRetCode}")
                            if (!isSuccess(resp)) {
                                replyError(result, "queryLocalRecords", resp)
                            } else {
                                val records = parseRecords(resp?.body)
                                act.runOnUiThread { result.success(records) }
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "query records failed viewId=$viewId method=queryLocalRecords", e)
                            act.runOnUiThread { result.error("IMOU_RECORD_QUERY_FAILED", e.message, null) }
                        }
                    }.start()
                }
            }
            "startCloudPlayback" -> {
                Log.d(TAG, "startCloudPlayback called viewId=$viewId args=${call.arguments}")
                try {
                    // Only recordRegionId is required. The other fields fall back to the defaults
                    // shown before being handed to playCloudRecord.
                    val recordRegionId = call.argument<String>("recordRegionId") ?: ""
                    val recordType = call.argument<Int>("recordType") ?: 1000
                    val offsetTime = call.argument<Int>("offsetTime") ?: 0
                    val timeout = call.argument<Int>("timeout") ?: 15
                    val muliFlag = call.argument<Boolean>("muliFlag") ?: false
                    val pairKey = call.argument<String>("pairKey") ?: ""
                    if (recordRegionId.isEmpty()) {
                        result.error(
                            "IMOU_PLAYBACK_INVALID_ARGS",
                            "recordRegionId is required",
                            null
                        )
                    } else {
                        // Playback is deferred until the container has a size, like live play;
                        // playCloudRecord sends the reply.
                        runWhenLaidOut(
                            onReady = {
                                playCloudRecord(
                                    recordRegionId,
                                    recordType,
                                    offsetTime,
                                    timeout,
                                    muliFlag,
                                    pairKey,
                                    result
                                )
                            }
                        )
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "startCloudPlayback failed viewId=$viewId", e)
                    result.error("IMOU_PLAYBACK_FAILED", e.message, null)
                }
            }
            "startDevicePlayback" -> {
                Log.d(TAG, "startDevicePlayback called viewId=$viewId args=${call.arguments}")
                try {
                    val fileId = call.argument<String>("fileId") ?: ""
                    // The times are read as Number and widened to Long, since Dart ints can arrive
                    // as either Integer or Long.
                    val startTime = (call.argument<Number>("startTime"))?.toLong() ?: 0L
                    val endTime = (call.argument<Number>("endTime"))?.toLong() ?: 0L
                    val offsetTime = call.argument<Int>("offsetTime") ?: 0
                    val definitionMode = call.argument<Int>("definitionMode") ?: 0
                    val muliFlag = call.argument<Boolean>("muliFlag") ?: false
                    if (fileId.isEmpty()) {
                        result.error("IMOU_PLAYBACK_INVALID_ARGS", "fileId is required", null)
                    } else {
                        runWhenLaidOut(
                            onReady = {
                                playDeviceRecord(
                                    fileId,
                                    startTime,
                                    endTime,
                                    offsetTime,
                                    definitionMode,
                                    muliFlag,
                                    result
                                )
                            }
                        )
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "startDevicePlayback failed viewId=$viewId", e)
                    result.error("IMOU_PLAYBACK_FAILED", e.message, null)
                }
            }
            "stopPlayback" -> {
                // Stops only record playback; live play is stopped through stopRealPlay instead,
                // and this call then replies false.
                if (playMode != PlayMode.DEVICE_RECORD && playMode != PlayMode.CLOUD_RECORD) {
                    Log.d(TAG, "stopPlayback skipped viewId=$viewId mode=$playMode")
                    result.success(false)
                } else {
                    stopPlayback()
                    result.success(true)
                }
            }
            "controlPtz" -> {
                try {
                    // PTZ moves are sent only through the live window, so any other mode replies
                    // false without a request.
                    if (playMode != PlayMode.LIVE) {
                        Log.w(TAG, "controlPtz skipped viewId=$viewId mode=$playMode (LIVE only)")
                        result.success(false)
                    } else {
                        val command = call.argument<String>("command") ?: ""
                        val action = call.argument<String>("action") ?: ""
                        // The duration defaults to 500 when absent and is passed to the SDK as
                        // given.
                        val duration = call.argument<Int>("duration") ?: 500
                        val operation = mapPtzOperation(command, action)
                        if (operation.isEmpty()) {
                            result.success(false)
                        } else {
                            val info = PTZControllerInfo()
                            info.data.token = accessToken
                            info.data.deviceId = deviceId
                            info.data.channelId = channelId.toString()
                            info.data.operation = operation
                            info.data.duration = duration
                            Log.d(TAG, "controlPtz viewId=$viewId operation=$operation duration=$duration deviceId=$deviceId channelId=$channelId")
                            // If the live window is missing, the reply is false and the return
                            // leaves onMethodCall, so the PTZ info built above is discarded.
                            val window = realWindow ?: run {
                                result.success(false)
                                return
                            }
                            window.controlMovePTZ(info)
                            result.success(true)
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "controlPtz failed viewId=$viewId", e)
                    result.error("IMOU_PTZ_FAILED", e.message, null)
                }
            }
            else -> {
                // Any method name not handled above is reported as not implemented instead of
                // being ignored.
                Log.w(TAG, "notImplemented viewId=$viewId method=${call.method}")
                result.notImplemented()
            }
        }
    }

    /**
     * Mirrors openSound: stopAudio is sent to the window for the current mode, and the reply is
     * false when nothing is playing.
     */
    private fun closeSound(result: MethodChannel.Result) {
        val ret = when (playMode) {
            PlayMode.LIVE -> realWindow?.stopAudio() ?: false
            PlayMode.DEVICE_RECORD, PlayMode.CLOUD_RECORD -> playBackWindow?.stopAudio() ?: false
            PlayMode.NONE -> false
        }
        Log.d(TAG, "closeSound viewId=$viewId ret=$ret")
        result.success(ret)
    }

    /**
     * Must run only after the container has a size, which runWhenLaidOut ensures. The reply only
     * confirms that the stream request was issued; later outcomes go to RealPlayListener.
     */
    fun startRealPlay(
        playParam: LCOpenSDK_ParamReal,
        result: MethodChannel.Result
    ) {
        val location = IntArray(2)
        container.getLocationInWindow(location)
        Log.d(
            TAG,
            "startRealPlay viewId=$viewId size=${container.width}x${container.height} " +
                "location=${location[0]},${location[1]} childCount=${container.childCount} " +
                "bateMode=$bateMode imageSize=$imageSize"
        )
        // Tears down any previous window and clears the container, so the new SDK view is its only
        // child.
        stopPlayback()
        val window = LCOpenSDK_PlayRealWindow()
        realWindow = window
        // The mode is set before initialization, so calls that arrive during setup already route
        // to this window.
        playMode = PlayMode.LIVE
        // initPlayWindow adds the SDK rendering view into container. relayoutChildren then makes
        // it fill the container at 0,0.
        window.initPlayWindow(act, container, 0, false)
        relayoutChildren()
        Log.d(
            TAG,
            "initPlayWindow done viewId=$viewId childCount=${container.childCount} " +
                "size=${container.width}x${container.height} children=" +
                (0 until container.childCount).joinToString("; ") { index ->
                    val child = container.getChildAt(index)
                    "#$index ${child.javaClass.simpleName} size=${child.width}x${child.height} " +
                        "xy=${child.x},${child.y}"
                }
        )
        // The listener is attached before playRtspReal, so callbacks fired right after the start
        // are not missed.
        window.setPlayRealListener(RealPlayListener(this))
        window.playRtspReal(playParam)
        Log.d(TAG, "playRtspReal invoked viewId=$viewId")
        result.success(true)
    }

    /**
     * Runs onReady at once if the container has a size. Otherwise it waits for the first global
     * layout with a positive width and height. Each pending call adds its own listener, so initSDK
     * followed by changeQuality before layout runs both starts, in order.
     */
    private fun runWhenLaidOut(
        onReady: () -> Unit
    ) {
        if (container.width > 0 && container.height > 0) {
            onReady()
            return
        }
        Log.d(
            TAG,
            "wait layout viewId=$viewId current=${container.width}x${container.height}"
        )
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            // Guards against a second layout pass reaching onReady before the removal below has
            // taken effect.
            private var resolved = false

            override fun onGlobalLayout() {
                if (resolved) {
                    return
                }
                if (container.width <= 0 || container.height <= 0) {
                    return
                }
                resolved = true
                // The listener removes itself so onReady runs at most once per call.
                container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                onReady()
            }
        }
        container.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Can be called in any mode: in NONE it only stops talk and resets state. Every playback
     * start, dispose, and a finishing activity all go through it.
     */
    private fun stopPlayback() {
        Log.d(TAG, "stop viewId=$viewId mode=$playMode")
        try {
            // Talk is stopped before the windows, so a talk session does not outlive the stream it
            // was started next to.
            LCOpenSDK_Talk.stopTalk()
            LCOpenSDK_Talk.setListener(null)
            // Each window is stopped before uninitPlayWindow releases it; the boolean arguments
            // are passed to the SDK as given.
            when (playMode) {
                PlayMode.LIVE -> {
                    realWindow?.stopRtspReal(true)
                    realWindow?.uninitPlayWindow()
                }
                PlayMode.DEVICE_RECORD, PlayMode.CLOUD_RECORD -> {
                    playBackWindow?.stopRecordStream(false)
                    playBackWindow?.uninitPlayWindow()
                }
                PlayMode.NONE -> Unit
            }
        } catch (e: Exception) {
            Log.w(TAG, "stop failed viewId=$viewId", e)
        } finally {
            // The finally block resets the state even if the SDK throws, so the next start begins
            // from NONE and an empty container.
            realWindow = null
            playBackWindow = null
            playMode = PlayMode.NONE
            localRecordPath = null
            container.removeAllViews()
        }
    }

    /**
     * Starts two-way audio with the stored parameters. The reply only reports whether the request
     * was issued; the talk outcome reaches talkListener.
     */
    private fun startVoiceTalk(call: MethodCall, result: MethodChannel.Result) {
        try {
            val talkMode = call.argument<String>("talkMode") ?: "halfDuplex"
            // Channel ids of 0 or below are sent to talk as -1; for example, 0 becomes -1 and 2
            // stays 2. talkMode is only logged.
            val queriedChannelId = if (channelId <= 0) -1 else channelId
            // Playback audio is stopped first, so speaker output and talk do not run at the same
            // time.
            when (playMode) {
                PlayMode.LIVE -> realWindow?.stopAudio()
                PlayMode.DEVICE_RECORD, PlayMode.CLOUD_RECORD -> playBackWindow?.stopAudio()
                PlayMode.NONE -> Unit
            }
            LCOpenSDK_Talk.setListener(talkListener)
            val playParam = LCOpenSDK_ParamTalk(
                accessToken,
                deviceId,
                queriedChannelId,
                psk,
                playToken,
                isOpt,
                VOICE_TALK_TYPE,
                productId,
                tlsEnable
            )
            Log.d(
                TAG,
                "startVoiceTalk viewId=$viewId talkMode=$talkMode talkType=$VOICE_TALK_TYPE " +
                    "channelId=$queriedChannelId playToken=${maskToken(playToken)}"
            )
            LCOpenSDK_Talk.playTalk(playParam)
            result.success(true)
        } catch (e: Exception) {
            Log.e(TAG, "startVoiceTalk failed viewId=$viewId", e)
            result.error("IMOU_TALK_FAILED", e.message, null)
        }
    }

    /**
     * Same sequence as live play: stop the old window, set the window and mode, initialize into
     * the container, relayout, attach the listener, then start the stream with the stored
     * connection fields.
     */
    fun playDeviceRecord(
        fileId: String,
        startTime: Long,
        endTime: Long,
        offsetTime: Int,
        definitionMode: Int,
        muliFlag: Boolean,
        result: MethodChannel.Result
    ) {
        stopPlayback()
        val player = LCOpenSDK_PlayBackWindow()
        playBackWindow = player
        playMode = PlayMode.DEVICE_RECORD
        player.initPlayWindow(act, container, 0, false)
        relayoutChildren()
        player.setPlayBackListener(PlaybackListener(this))
        player.playRecordStream(
            LCOpenSDK_ParamDeviceRecord(
                accessToken,
                deviceId,
                channelId,
                psk,
                playToken,
                fileId,
                startTime,
                endTime,
                offsetTime,
                definitionMode,
                isOpt,
                productId,
                tlsEnable,
                muliFlag
            )
        )
        Log.d(TAG, "playRecordStream(Device) invoked viewId=$viewId fileId=$fileId")
        result.success(true)
    }

    /**
     * Cloud counterpart of playDeviceRecord. It takes the region id, type, offset, timeout and
     * pairKey from the call, and the connection fields from the stored state.
     */
    fun playCloudRecord(
        recordRegionId: String,
        recordType: Int,
        offsetTime: Int,
        timeout: Int,
        muliFlag: Boolean,
        pairKey: String,
        result: MethodChannel.Result
    ) {
        stopPlayback()
        val player = LCOpenSDK_PlayBackWindow()
        playBackWindow = player
        playMode = PlayMode.CLOUD_RECORD
        player.initPlayWindow(act, container, 0, false)
        relayoutChildren()
        player.setPlayBackListener(PlaybackListener(this))
        player.playRecordStream(
            LCOpenSDK_ParamCloudRecord(
                accessToken,
                deviceId,
                channelId,
                psk,
                playToken,
                recordRegionId,
                recordType,
                offsetTime,
                timeout,
                productId,
                tlsEnable,
                muliFlag,
                pairKey
            )
        )
        Log.d(TAG, "playRecordStream(Cloud) invoked viewId=$viewId regionId=$recordRegionId type=$recordType")
        result.success(true)
    }

    /**
     * Flutter calls this when Dart subscribes to the events channel; the sink is kept until
     * onCancel.
     */
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        Log.d(TAG, "onListen viewId=$viewId args=$arguments")
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        Log.d(TAG, "onCancel viewId=$viewId args=$arguments")
        eventSink = null
    }

    /**
     * The payload is eventType plus data. Because data is merged afterwards, a data key
     * "eventType" would replace the type. Any failure in the sink is logged and not rethrown.
     */
    fun sendEvent(eventType: String, data: Map<String, Any?>) {
        try {
            val payload = mutableMapOf<String, Any?>("eventType" to eventType).apply {
                putAll(data)
            }
            eventSink?.success(payload)
        } catch (e: Exception) {
            Log.w(TAG, "sendEvent failed viewId=$viewId type=$eventType", e)
        }
    }

    /**
     * Builds the JSON body for the cloud-record request. The method field is present only for the
     * paths other than CLOUD_RECORD_PATH, and channelId is sent as a string.
     */
    internal fun buildCloudRecordsBody(
        beginTime: String,
        endTime: String,
        channelId: Int,
        includeMethod: Boolean
    ): String {
        val body = JSONObject()
        if (includeMethod) {
            body.put("method", "queryCloudRecords")
        }
        body.put("token", accessToken)
        body.put("deviceId", deviceId)
        body.put("channelId", channelId.toString())
        body.put("beginTime", beginTime)
        body.put("endTime", endTime)
        // Every request asks for the same fixed queryRange string; there is no paging here.
        body.put("queryRange", "1-100")
        return body.toString()
    }

    /**
     * Tries each path with each non-negative candidate channel and records the raw response fields
     * of every attempt. Times are sent as given, without formatImouTime. The requests run one
     * after another and block the calling thread.
     */
    internal fun runCloudRecordsHttpTest(beginTime: String, endTime: String): List<Map<String, Any?>> {
        val paths = listOf(CLOUD_RECORD_PATH, CLOUD_RECORD_PATH_WITH_METHOD, CLOUD_RECORD_PATH_WITH_METHOD_ALT)
        // The linked set drops a duplicate id and keeps the order. channelId 0 gives [0, 1];
        // channelId -1 gives {-1, 0}, which the filter reduces to [0].
        val channelIds = linkedSetOf(channelId, channelId + 1)
        val normalizedChannelIds = channelIds.filter { it >= 0 }
        val results = mutableListOf<Map<String, Any?>>()
        for (path in paths) {
            for (queriedChannelId in normalizedChannelIds) {
                // includeMethod is true for the two method-bearing paths, so with two channels
                // there are six requests in total.
                val includeMethod = path != CLOUD_RECORD_PATH
                val body = buildCloudRecordsBody(
                    beginTime,
                    endTime,
                    queriedChannelId,
                    includeMethod
                )
                val req = ApiRequest(path, body)
                req.build(0)
                Log.d(
                    TAG,
                    "testCloudRecordsHttp request path=$path channelId=$queriedChannelId includeMethod=$includeMethod"
                )
                val response = LCOpenSDK_Api.request(req, 0)
                results.add(
                    mapOf(
                        "path" to path,
                        "channelId" to queriedChannelId,
                        "includeMethod" to includeMethod,
                        "code" to response?.code,
                        "desc" to response?.desc,
                        "apiRetCode" to response?.apiRetCode,
                        "apiRetMsg" to response?.apiRetMsg,
                        "body" to response?.body
                    )
                )
                Log.d(
                    TAG,
                    "testCloudRecordsHttp response path=$path channelId=$queriedChannelId " +
                        "code=${response?.code} desc=${response?.desc} apiRetCode=${response?.apiRetCode} " +
                        "apiRetMsg=${response?.apiRetMsg} body=${response?.body?.take(500)}"
                )
            }
        }
        return results
    }

    override fun onActivityResumed(activity: Activity) {
        Log.d(TAG, "onActivityResumed viewId=$viewId activity=${activity.javaClass.simpleName}")
        if (activity == act && playMode == PlayMode.NONE && (realWindow != null || playBackWindow != null)) {
            sendEvent("playStopped", mapOf("reason" to "resumeAfterPause"))
        }
    }

    /**
     * Stops playback only when the hosting activity is pausing on its way to finishing; an
     * ordinary pause keeps the stream.
     */
    override fun onActivityPaused(activity: Activity) {
        Log.d(TAG, "onActivityPaused viewId=$viewId activity=${activity.javaClass.simpleName}")
        if (activity == act && activity.isFinishing) {
            stopPlayback()
        }
    }

    /**
     * The remaining lifecycle callbacks do nothing but satisfy the interface; onActivityDestroyed
     * only logs.
     */
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) {
        Log.d(TAG, "onActivityDestroyed viewId=$viewId activity=${activity.javaClass.simpleName}")
    }

    override fun onActivityStarted(activity: Activity) = Unit

    /**
     * Positions every child at 0,0, filling the container and centered. The layout params are
     * replaced only when they differ, which avoids extra layout requests.
     */
    private fun relayoutChildren() {
        for (index in 0 until container.childCount) {
            val child = container.getChildAt(index)
            child.x = 0f
            child.y = 0f
            val params = child.layoutParams as? FrameLayout.LayoutParams
            if (params == null || params.width != FrameLayout.LayoutParams.MATCH_PARENT ||
                params.height != FrameLayout.LayoutParams.MATCH_PARENT ||
                params.gravity != android.view.Gravity.CENTER
            ) {
                child.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    android.view.Gravity.CENTER
                )
            }
        }
        container.invalidate()
    }

    /**
     * Uses the app-specific external directory of the given type, falling back to internal
     * filesDir when external storage is unavailable, with an imou subfolder.
     */
    private fun createMediaFile(directoryType: String, extension: String): File {
        val baseDir = context.getExternalFilesDir(directoryType) ?: context.filesDir
        val outputDir = File(baseDir, "imou")
        if (!outputDir.exists()) {
            outputDir.mkdirs()
        }
        // The millisecond part keeps two captures taken within the same second from sharing a
        // name.
        val fileName = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
        return File(outputDir, "imou_$fileName.$extension")
    }

    /**
     * Called from the query threads, so the reply is posted to the UI thread. The error code is
     * always IMOU_RECORD_QUERY_FAILED.
     */
    internal fun replyError(result: MethodChannel.Result, query: String, resp: BaseResponse?) {
        var msg = "unknown error"
        if (resp != null) {
            val apiRetMsg = resp.apiRetMsg
            val apiRetCode = resp.apiRetCode
            val desc = resp.desc
            // Message precedence: code and message together, then the message alone, the code
            // alone, then desc. For example, apiRetCode "OP1001" with apiRetMsg "x" gives "OP1001:
            // x", and a null response stays "unknown error".
            if (!apiRetMsg.isNullOrEmpty() && !apiRetCode.isNullOrEmpty()) {
                msg = "$apiRetCode: $apiRetMsg"
            } else if (!apiRetMsg.isNullOrEmpty()) {
                msg = apiRetMsg
            } else if (!apiRetCode.isNullOrEmpty()) {
                msg = apiRetCode
            } else if (!desc.isNullOrEmpty()) {
                msg = desc
            }
        }
        Log.e(
            TAG,
            "$query failed code=${resp?.code} apiRetCode=${resp?.apiRetCode} msg=$msg"
        )
        act.runOnUiThread { result.error("IMOU_RECORD_QUERY_FAILED", msg, null) }
    }
}
