/*
 * Hosts a cloud camera player as a Flutter platform view: a FrameLayout is returned to Flutter,
 * and a per-view MethodChannel drives live preview, quality switches, recording, recorded-video
 * playback, talkback and display mode. Calls arrive in onMethodCall and either run inline, go to
 * the single-thread executor, or are posted to the main Handler, while a CloudClient owns the SDK
 * player, device bean and coroutine scope. initPlayer swaps a new player into that manager, and
 * releasePlayer drops the manager so ensurePlayer can rebuild it. Flags such as playState,
 * recording, playbackPending and qualityChanging are shared among all these paths.
 */
package app.playback

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import app.support.Logger
import stream.StreamQuality
import smb.player.session.CloudClient
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.PlaybackInfo
import com.jaltatia.smbdeveplatsdk.bean.PlayerAllStatus
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceBean
import com.jaltatia.smbdeveplatsdk.player.LorvaTecSDKPlayer
import model.DisplayMode
import imou.player.ImouActionTask
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/** 云端播放：Platform View = FrameLayout 容器，SDK 播放器管理类渲染。 通道：tplink_flutter/player_{viewId} (MethodChannel)、tplink_flutter/player_{viewId}_events (EventChannel)。 */
class PlayerView(
    context: Context,
    messenger: BinaryMessenger,
    viewId: Int,
    args: Map<*, *>?,
    activityProvider: () -> Activity?,
) : PlatformView, MethodChannel.MethodCallHandler {
    /**
     * Returned unchanged by getView.
     */
    @JvmField val container = FrameLayout(context)
    val channel: MethodChannel
    val eventChannel: EventChannel
    @JvmField val logTag: String = "TplinkPlayerView"
    /**
     * A single worker thread, so tasks submitted here run one at a time in submission order;
     * dispose calls shutdownNow on it.
     */
    @JvmField val executor = Executors.newSingleThreadScheduledExecutor()
    val appContext = context.applicationContext
    val activityProvider: () -> Activity? = activityProvider
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Creation arguments fall back to defaults when absent or of another type: empty strings,
     * channel 1 and false.
     */
    val qrCode = args?.get("qrCode") as? String ?: ""
    val mac = args?.get("mac") as? String ?: ""
    val channelId = (args?.get("channelId") as? Number)?.toInt() ?: 1
    val deviceName = args?.get("deviceName") as? String ?: ""
    val isFishEye = args?.get("isFishEye") as? Boolean ?: false
    val handleTouchEvents = args?.get("handleTouchEvents") as? Boolean ?: false
    /**
     * Created in init, set to null by releasePlayer and recreated by ensurePlayer through
     * initPlayer.
     */
    @JvmField var playerManager: CloudClient? = null
    @JvmField var eventSink: EventChannel.EventSink? = null
    /**
     * Cleared only after the player's stopRecording returns, both in stopRecording and in
     * stopLocalRecord.
     */
    @JvmField var recording = false
    var recordPath: String? = null
    @JvmField var playing = false
    var playbackInfo: PlaybackInfo? = null
    @JvmField @Volatile var playbackPending = false
    /**
     * Values written here: 3 on pause and 4 on stop or release; startLocalRecord refuses unless it
     * is 2.
     */
    @JvmField var playState = 0
    /**
     * The delayed task posted by startPlayback; it is kept so that a later start or cancelTimeout
     * can remove it from the Handler.
     */
    @JvmField var timeoutTask: ResetFlagsTask? = null
    @JvmField var qualityChanging = false
    /**
     * The delayed task posted by changeQuality; handlePlayStarted removes it once playback starts.
     */
    var qualityTask: ResetFlagsTask? = null
    @JvmField @Volatile var isStarting = false

    init {
        // Both channel names derive from the view id, e.g. viewId 3 gives tplink_flutter/player_3
        // and tplink_flutter/player_3_events.
        val viewIdStr = "player_$viewId"
        channel = MethodChannel(messenger, "tplink_flutter/$viewIdStr")
        eventChannel =
            EventChannel(messenger, "tplink_flutter/${viewIdStr}_events")
        (args?.get("initialResolution") as? Number)?.toInt() ?: StreamQuality.HD.value
        channel.setMethodCallHandler(this)
        eventChannel.setStreamHandler(PlaybackChannelHandler(this))
        // 预创建 playerManager
        playerManager = CloudClient(getScope())
    }

    override fun getView() = container

    /**
     * Runs the same teardown as "release", then also stops the executor and detaches both channel
     * handlers, so the view receives no more calls.
     */
    override fun dispose() {
        // Exceptions are swallowed so that releasePlayer and the channel cleanup below always run.
        try {
            stopRecording()
            cancelTimeout()
            playerManager?.stopPlay()
            playState = 4
            playing = false
        } catch (_: Exception) {}
        releasePlayer()
        executor.shutdownNow()
        channel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
        eventSink = null
    }

    /**
     * Dispatches on the method name; any unknown name gets notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "startPreview" -> {
                // Accepts any Number and falls back to HD; the result is handed to the executor
                // task, which must complete it.
                val resolution =
                    call.argument<Number>("resolution")?.toInt() ?: StreamQuality.HD.value
                executor.execute(CallbackDispatchTask(this, resolution, result, 1))
            }
            "changeQuality" -> {
                val resolution = call.argument<Int>("resolution") ?: StreamQuality.HD.value
                try {
                    // The flag is set and a fresh 5000 ms task is posted before switching; an
                    // earlier pending task is removed first so only one is queued.
                    qualityChanging = true
                    qualityTask?.let { mainHandler.removeCallbacks(it) }
                    qualityTask = ResetFlagsTask(this, 0).also { mainHandler.postDelayed(it, 5000L) }
                    // Any resolution that matches none of the three known values is treated as HD.
                    val quality = when (resolution) {
                        StreamQuality.VGA.value -> StreamQuality.VGA
                        StreamQuality.HD.value -> StreamQuality.HD
                        StreamQuality.THIRD.value -> StreamQuality.THIRD
                        else -> StreamQuality.HD
                    }
                    // The current stream stops at once, and switchQuality is queued on the main
                    // dispatcher in the manager's scope, so success is reported before the switch
                    // finishes.
                    playerManager?.let { manager ->
                        manager.stopPlay()
                        manager.scope.launch(Dispatchers.Main) { manager.switchQuality(quality) }
                    }
                    result.success(true)
                } catch (e: Exception) {
                    // Only the flag is reset on failure; the posted quality task stays queued.
                    qualityChanging = false
                    result.error("CHANGE_QUALITY_FAILED", "切换清晰度失败: ${e.message}", null)
                }
            }
            "stopRealPlay" -> {
                // Unlike "release", this keeps the manager and player, so a later preview or
                // playback can reuse them.
                try {
                    stopRecording()
                    playerManager?.stopPlay()
                    playState = 4
                    playing = false
                    result.success(true)
                } catch (e: Exception) {
                    result.error("STOP_PLAY_FAILED", "停止播放失败: ${e.message}", null)
                }
            }
            "openSound" -> { playerManager?.player?.changeVolume(1f); result.success(true) }
            "closeSound" -> { playerManager?.player?.changeVolume(0f); result.success(true) }
            "capturePicture" -> postToMainThread(ImouActionTask(2, this, result))
            "startLocalRecord" -> {
                // Recording requires a manager and playState 2; any other state fails with an
                // error.
                if (playerManager == null || playState != 2) {
                    result.error("START_RECORD_FAILED", "播放成功后才能开始本地录像", null)
                    return
                }
                // A second start while recording returns the current path instead of starting
                // again.
                if (recording) { result.success(recordPath); return }
                executor.execute(app.task.SwitchTask(15, this, result))
            }
            "stopLocalRecord" -> {
                try {
                    // When not recording, the last path (possibly null) is returned without
                    // touching the player.
                    if (!recording) { result.success(recordPath); return }
                    playerManager?.player?.stopRecording()
                    recording = false
                    result.success(recordPath)
                } catch (e: Exception) {
                    result.error("STOP_RECORD_FAILED", "停止录像失败: ${e.message}", null)
                }
            }
            "pause" -> {
                try {
                    playerManager?.player?.pausePlayback()
                    // Only pause changes playState; resume leaves it at 3.
                    playState = 3
                    result.success(true)
                } catch (e: Exception) {
                    result.error("PAUSE_FAILED", "暂停失败: ${e.message}", null)
                }
            }
            "resume" -> {
                try {
                    playerManager?.player?.resumePlayback()
                    result.success(true)
                } catch (e: Exception) {
                    result.error("RESUME_FAILED", "恢复播放失败: ${e.message}", null)
                }
            }
            "startPlaybackByDate" -> {
                // With no date given, today's date is used, formatted yyyy-MM-dd with Locale.US so
                // that the digits do not depend on the device locale.
                val date = call.argument<String>("date") ?: SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
                val eventTypes = call.argument<List<Int>>("eventTypes") ?: listOf(1, 2)
                val speedNumerator = call.argument<Int>("speedNumerator") ?: 1
                val speedDenominator = call.argument<Int>("speedDenominator") ?: 1
                // Fetches list entries 0 through 99 for the date; PlaybackQueryCallback receives
                // the list together with the event types, speed and result.
                executor.execute(PlaybackListRequestTask(this, date, 0, 99, PlaybackQueryCallback(this, eventTypes, result, speedNumerator, speedDenominator)))
            }
            "startPlayback" -> {
                // Missing times default to 0, which the checks in startPlayback reject.
                val startTime = call.argument<Number>("startTime")?.toLong() ?: 0L
                val endTime = call.argument<Number>("endTime")?.toLong() ?: 0L
                val eventTypes = call.argument<List<Int>>("eventTypes") ?: listOf(1, 2)
                val userId = call.argument<Int>("userId")
                val speedNumerator = call.argument<Int>("speedNumerator") ?: 1
                val speedDenominator = call.argument<Int>("speedDenominator") ?: 1
                executor.execute(StartPlaybackTask(speedNumerator, speedDenominator, startTime, endTime, result, this, userId, eventTypes))
            }
            "setPlaybackSpeed" -> {
                val speedNumerator = call.argument<Int>("speedNumerator") ?: 1
                val speedDenominator = call.argument<Int>("speedDenominator") ?: 1
                // The speed is a fraction, e.g. numerator 1 and denominator 2; success is reported
                // even without a player.
                playerManager?.player?.changeSpeed(speedNumerator, speedDenominator)
                result.success(true)
            }
            "seekTime" -> {
                val seekTimeMills = call.argument<Number>("seekTimeMills")?.toLong() ?: 0L
                playerManager?.player?.seekTo(seekTimeMills)
                result.success(true)
            }
            "getPlayerStatus" -> {
                // With no manager, every field takes the default written below; with a manager but
                // no player, the values come from a new PlayerAllStatus instead.
                val status = playerManager?.let { it.player?.getPlayerStatus() ?: PlayerAllStatus() }
                result.success(mapOf(
                    "channelStatus" to (status?.getChannelStatus() ?: 0),
                    "isPlaying" to (status?.isPlaying() ?: false),
                    "isPaused" to (status?.isPaused() ?: false),
                    "quality" to (status?.getQuality() ?: 0),
                    "playVolume" to (status?.getPlayVolume() ?: 0),
                    "recordVolume" to (status?.getRecordVolume() ?: 0),
                    "playTime" to (status?.getPlayTime() ?: 0L),
                    "recordDuration" to (status?.getRecordDuration() ?: 0L),
                ))
            }
            "startVoiceTalk" -> {
                val talkModeStr = call.argument<String>("talkMode") ?: "halfDuplex"
                try {
                    // Only "fullDuplex" selects full duplex; every other string gives half duplex.
                    val talkMode = when (talkModeStr) { "fullDuplex" -> stream.TalkMode.FullDuplex; else -> stream.TalkMode.HalfDuplex }
                    playerManager?.let { manager ->
                        val sampleRates = arrayListOf(8000, 16000)
                        val talkSampleRates = arrayListOf(8000, 16000)
                        // Dispatchers.Main queues the launch, so talkReporter below is assigned
                        // before startTalk runs.
                        manager.scope.launch(Dispatchers.Main) {
                            manager.startTalk(talkMode, sampleRates, talkSampleRates)
                        }
                    }
                    playerManager?.talkReporter = PlayerStatusReporter(this)
                    result.success(true)
                } catch (e: Exception) {
                    result.error("VOICE_TALK_FAILED", "启动对讲失败: ${e.message}", null)
                }
            }
            "stopVoiceTalk" -> {
                try {
                    // The reporter is cleared even when there is no player to stop.
                    playerManager?.player?.stopTalking()
                    playerManager?.talkReporter = null
                    result.success(true)
                } catch (e: Exception) {
                    result.error("VOICE_TALK_FAILED", "停止对讲失败: ${e.message}", null)
                }
            }
            "setVoiceTalkStatus" -> {
                val pressed = call.argument<Boolean>("pressed") ?: false
                // Press and release map directly to start and stop speaking on the player.
                if (pressed) playerManager?.player?.startSpeaking()
                else playerManager?.player?.stopSpeaking()
                result.success(true)
            }
            "getDisplayMode" -> result.success(playerManager?.displayMode?.name ?: "")
            "setDisplayMode" -> {
                val modeStr = call.argument<String>("displayMode")
                try {
                    // valueOf throws for a null or unknown name, and that exception is returned as
                    // SET_DISPLAY_MODE_FAILED.
                    val mode = DisplayMode.valueOf(modeStr ?: "")
                    playerManager?.let { manager ->
                        val displayView = manager.videoViewRef?.get()
                        // The mode is stored only while the video view reference still holds a
                        // view; otherwise success is returned and nothing changes.
                        if (displayView != null) {
                            manager.displayMode = mode
                            displayView.setDisplayMode(mode)
                        }
                    }
                    result.success(true)
                } catch (e: Exception) {
                    result.error("SET_DISPLAY_MODE_FAILED", "设置鱼眼模式失败: ${e.message}", null)
                }
            }
            "updatePlaybackEventType" -> {
                val eventTypes = call.argument<List<Int>>("eventTypes") ?: listOf(1, 2)
                playerManager?.let { manager ->
                    val types = eventTypes.toIntArray()
                    manager.player?.updatePlaybackEventType(types)
                }
                result.success(true)
            }
            "getPlaybackList" -> {
                val date = call.argument<String>("date") ?: ""
                val startIndex = call.argument<Int>("startIndex") ?: 0
                val endIndex = call.argument<Int>("endIndex") ?: 99
                // Unlike startPlaybackByDate, the date defaults to an empty string, and the result
                // goes straight to the list task.
                executor.execute(PlaybackListRequestTask(this, date, startIndex, endIndex, result))
            }
            "release" -> {
                // Same teardown as dispose, except that the channels and executor stay live, so
                // the view can be reused after ensurePlayer.
                try { stopRecording(); cancelTimeout(); playerManager?.stopPlay(); playState = 4; playing = false } catch (_: Exception) {}
                releasePlayer()
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * When the manager is missing, initPlayer creates it and always assigns a player, so the
     * second check finds a player and initPlayer runs only once.
     */
    fun ensurePlayer() {
        if (playerManager == null) { initPlayer() }
        if (playerManager?.player == null) { initPlayer() }
    }

    fun releasePlayer() {
        // The steps run in order inside one try, so an exception skips every step after it,
        // including setting playerManager to null.
        try { stopRecording(); cancelTimeout(); playerManager?.release(); playerManager = null; playing = false; playbackInfo = null } catch (_: Exception) {}
    }

    fun cancelTimeout() {
        // Clears the pending flag and drops the delayed task, so a 10 s timeout from an earlier
        // startPlayback can no longer fire.
        playbackPending = false
        timeoutTask?.let { mainHandler.removeCallbacks(it) }
        timeoutTask = null
    }

    /**
     * recording is cleared only when stopRecording returns normally. Errors are swallowed so callers can
     * continue their own teardown.
     */
    fun stopRecording() {
        // Only runs when recording is true, so repeated teardown calls are harmless.
        try { if (recording) { playerManager?.player?.stopRecording(); recording = false } } catch (_: Exception) {}
    }

    /**
     * The block always runs on a later turn of the main looper, even when this is called from the
     * main thread.
     */
    fun postToMainThread(block: () -> Unit) { mainHandler.post { block() } }

    /** The stream plays: a quality change in progress is over. */
    fun handlePlayStarted() {
        // Also stops the 5000 ms task posted by changeQuality from running.
        qualityChanging = false
        qualityTask?.let { mainHandler.removeCallbacks(it) }
        qualityTask = null
    }

    /**
     * An activity that is a LifecycleOwner goes to LorvaTecSDKContext.w. Otherwise a new
     * main-thread scope is built, and its SupervisorJob keeps one failed child from cancelling the
     * others.
     */
    fun getScope(): CoroutineScope {
        // The activity from the provider wins; the container's own context is used only when the
        // provider returns null.
        val activity = activityProvider() ?: (container.context as? Activity)
        return if (activity is LifecycleOwner) LorvaTecSDKContext.w(activity)
        else CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    /**
     * Makes sure a player exists, then requests play info for "sdvod" at HD quality;
     * PlaybackRetryHandler gets the request start time and the retry budget and reports to
     * callback.
     */
    fun ensurePlayInfo(retriesLeft: Int, callback: (errorCode: Int) -> Unit) {
        ensurePlayer()
        val requestStartMs = System.currentTimeMillis()
        // Logged with the remaining retries so that each attempt can be told apart.
        Log.d(logTag, "ensurePlaybackPlayInfo request retriesLeft=$retriesLeft")
        val manager = playerManager
        if (manager != null) {
            manager.requestPlayInfo(
                getScope(), "sdvod", StreamQuality.HD.value,
                PlaybackRetryHandler(requestStartMs, this, callback, retriesLeft),
            )
            return
        }
        // -1 is reported when no manager is available after ensurePlayer.
        callback(-1)
    }

    /**
     * Reuses the existing manager and swaps only its device and player. Children of parentScope
     * are cancelled first, so coroutines started for the previous device don't run against the new
     * one. The old player's callback is cleared before stopRecording, stopPlayback and release run on
     * it, and only the new player gets manager.playerCallback.
     */
    fun initPlayer() {
        // A missing manager is created with the same scope rule as init.
        if (playerManager == null) playerManager = CloudClient(getScope())
        // 按缓存键依次查找已缓存的设备信息
        val cached = DeviceRegistry.buildKeys(channelId, qrCode, mac)
            .firstNotNullOfOrNull { DeviceRegistry.devicesByKey[it] }
        // When no cache key matches, a bare bean is built from this view's creation arguments.
        val device = cached ?: LorvaTecSDKDeviceBean().apply {
            this.qrCode = this@PlayerView.qrCode; this.mac = this@PlayerView.mac; this.channelId = this@PlayerView.channelId; this.deviceName = this@PlayerView.deviceName
        }
        Log.d(
            logTag,
            "initPlayer cached=${cached != null}, qr=${device.qrCode}, mac=${device.mac}, " +
                "channel=${device.channelId}, parentQr=${device.parentQrCode}, " +
                "parentMac=${device.parentMac}, type=${device.deviceType}, " +
                "isChannel=${device.isChannelIPC()}, isDirected=${device.isDirectedIPC()}, " +
                "isNvr=${device.isNVR()}, online=${device.isOnline()}",
        )
        // The device must be set before the new player is built, because that player's qr code,
        // mac and channel come from the manager.
        playerManager?.let { manager ->
            val managerTag = manager.tag
            // 取消旧设备上仍在运行的协程
            manager.scope.coroutineContext.cancelChildren()
            Logger.info(managerTag, "player Manager init")
            Logger.debug(managerTag, "player Manager deviceBean:\n $device")
            // An empty status is pushed to any existing reporter before the device swap, so
            // listeners do not keep the previous device's state.
            manager.statusReporter?.onPlayerStatus(PlayerAllStatus())
            manager.deviceBean = device
            Logger.info(managerTag, "player Manager initPlayer")
            val oldPlayer = manager.player
            oldPlayer?.callback = null
            oldPlayer?.stopRecording()
            manager.player?.stopPlayback()
            manager.player?.release()
            val player = LorvaTecSDKPlayer(manager.qrCode(), manager.mac(), manager.channelId())
            player.callback = manager.playerCallback
            manager.player = player
        }
        // The holder and reporter are attached after the player swap, and they are set even when
        // no manager exists.
        playerManager?.playbackHolder = PlayerViewHolder(this)
        playerManager?.statusReporter = PlayerStatusReporter(this)
    }

    fun startPlayback(
        startTime: Long, endTime: Long, eventTypes: List<Int>,
        userId: Int?, speedNumerator: Int, speedDenominator: Int, result: MethodChannel.Result,
    ) {
        // The user id comes from the argument, then from cached playbackInfo; when neither exists,
        // PlaybackErrorTask code 0 is posted and nothing starts.
        val uid = userId ?: playbackInfo?.userId
            ?: run { postToMainThread(PlaybackErrorTask(result, 0)); return }
        // Requires 0 < startTime < endTime; for example start 1000 and end 1000 posts code 1.
        if (startTime <= 0 || endTime <= startTime) { postToMainThread(PlaybackErrorTask(result, 1)); return }
        Log.d(logTag, "startPlayback internal userId=$uid start=$startTime end=$endTime")
        playbackPending = true
        timeoutTask?.let { mainHandler.removeCallbacks(it) }
        // A 10000 ms task is armed for this attempt; the old one is removed first so that two
        // timeouts never stack.
        timeoutTask = ResetFlagsTask(this, 1).also { mainHandler.postDelayed(it, 10000L) }
        playerManager?.let { manager ->
            val types = eventTypes.toIntArray()
            Logger.info(manager.tag, "player Manager startPlayback")
            // Passes the manager's stream URL and versions together with the time window, event
            // types and speed fraction.
            manager.player?.startPlaybackStream(
                uid, manager.streamUrl, manager.streamingVersion, manager.relayVersion,
                startTime, endTime, types, speedNumerator, speedDenominator,
            )
        }
        // Code 2 is posted right after the start request, without waiting for the stream to play.
        postToMainThread(PlaybackErrorTask(result, 2))
    }

    /**
     * Clips with the same start keep only the longest one; after sorting by start, overlapping or
     * touching clips merge. Example: [0,10], [0,20], [5,30], [30,40], [50,60] gives [0,20], which
     * extends to [0,30] and then [0,40], plus [50,60].
     */
    fun buildPlaybackResult(errorCode: Int, info: PlaybackInfo): Map<String, Any?> {
        // 同一开始时间只保留结束最晚的片段，按开始时间排序后合并重叠区间
        val events = info.videos
            .groupBy { it.startTime }
            .values
            .mapNotNull { group -> group.maxByOrNull { it.endTime } }
            .sortedBy { it.startTime }
        val videos = ArrayList<MutableMap<String, Any?>>()
        for (event in events) {
            val last = videos.lastOrNull()
            val lastEnd = last?.get("endTime") as? Long ?: 0L
            // An equal start counts as an overlap, so clips that touch end to start are joined.
            if (last != null && event.startTime <= lastEnd) {
                if (event.endTime > lastEnd) {
                    last["endTime"] = event.endTime
                    // An extended entry takes the type fields of the clip that extended it.
                    last["videoType"] = event.videoType
                    last["sourceType"] = event.sourceType
                }
                continue
            }
            videos.add(mutableMapOf(
                "startTime" to event.startTime,
                "endTime" to event.endTime,
                "videoType" to event.videoType,
                "sourceType" to event.sourceType,
            ))
        }
        // The map carries the error code, the SDK user id and the merged clips, each holding
        // start, end, videoType and sourceType.
        return mapOf("errorCode" to errorCode, "userId" to info.userId, "videos" to videos)
    }

    companion object {
        /** 将日期规范为 yyyyMMdd，无法识别时返回 null。 */
        @JvmStatic
        fun normalizeDate(date: String): String? {
            val trimmed = date.trim()
            // Any eight-digit string is returned unchanged, with no check of its month or day.
            if (Regex("\\d{8}").matches(trimmed)) return trimmed
            val parts = trimmed.split("-")
            if (parts.size == 3) {
                val year = parts[0]
                // Month and day are padded to two digits, so parts 3 and 5 become 03 and 05.
                val month = parts[1].padStart(2, '0')
                val day = parts[2].padStart(2, '0')
                // Only lengths are checked: any four-character year passes, and a three-digit
                // month or day leads to null.
                if (year.length == 4 && month.length == 2 && day.length == 2) return "$year$month$day"
            }
            return null
        }
    }
}
