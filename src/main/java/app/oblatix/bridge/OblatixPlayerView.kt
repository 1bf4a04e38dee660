/*
 * Connects an EZOpenSDK camera player to a Flutter platform view. Dart calls arrive on a per-view
 * method channel and are dispatched by name. Each call either acts on the player at once or is
 * queued on a single worker thread. Player status messages come back on a main-thread Handler and
 * are turned into event maps sent through the event channel's sink. The player is created lazily,
 * only once a device serial and a surface holder both exist, from surface callbacks or several
 * play-starting calls. The call handler, the surface callbacks and handleMessage all read and
 * write player, playState and the recording fields, and playState gates starting playback and
 * local recording.
 */
package app.oblatix.bridge

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import app.dispatch.DispatchTask
import app.task.SwitchTask
import com.videogo.errorlayer.ErrorInfo
import com.videogo.exception.BaseException
import com.videogo.openapi.EZConstants
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.EZPlayer
import com.videogo.openapi.bean.EZDevicePtzAngleInfo
import com.videogo.openapi.bean.EZDeviceRecordFile
import com.videogo.openapi.bean.EZSubDeviceInfo
import playback.PlayFinishRunnable
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.platform.PlatformView
import stream.EventStreamHandler
import java.lang.reflect.Method
import java.util.Calendar
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 萤石云播放器 Flutter PlatformView
 * 封装 EZPlayer，实现Handler和SurfaceHolder回调接口
 * 
 * 功能：
 * - 实时监控播放/暂停/恢复
 * - 远程回放（按日期/按时间段，暂停/恢复/定位）
 * - 声音控制（开/关）
 * - 视频参数设置（清晰度/硬解/验证码/显示区域）
 * - 抓拍、本地录像
 * - 对讲功能
 * - 设备信息查询
 */
class OblatixPlayerView(
    context: Context,
    messenger: BinaryMessenger,
    id: Int,
    creationParams: Map<String?, Any?>?
) : PlatformView, MethodChannel.MethodCallHandler, SurfaceHolder.Callback, Handler.Callback {

    /**
     * init adds the SurfaceView to this container at full width and height, and getView hands the
     * container to Flutter.
     */
    val container: FrameLayout = FrameLayout(context)
    val surfaceView: SurfaceView = SurfaceView(context)
    /**
     * Channel names embed the view id, so each view gets its own pair; for id 4 they are
     * "oblatix_flutter/player_4" and "oblatix_flutter/player_4_events".
     */
    val methodChannel: MethodChannel
    val eventChannel: EventChannel
    @JvmField
    val mainHandler: Handler
    /**
     * A single worker thread, so queued tasks run one at a time in the order they were submitted.
     * dispose calls shutdownNow, which interrupts the running task and drops queued ones.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Null until attachSurface creates it, and set back to null by releasePlayer. Most calls use
     * player?. on it, so without a player they do nothing or reply false, null or -1.
     */
    var player: EZPlayer? = null
    /**
     * Latest holder from the surface callbacks, and null after surfaceDestroyed. The play-starting
     * paths use it to create a player on demand when none exists.
     */
    var surfaceHolder: SurfaceHolder? = null
    @JvmField
    var eventSink: EventChannel.EventSink? = null
    val appContext: Context = context.applicationContext

    /**
     * Missing or wrongly typed creation params fall back to defaults: empty serial, camera 0, no
     * verify code, hardware decoding on, quality 0. With an empty serial, attachSurface returns at
     * once, so no player is ever created.
     */
    val deviceSerial: String = creationParams?.get("deviceSerial") as? String ?: ""
    val cameraNo: Int = (creationParams?.get("cameraNo") as? Number)?.toInt() ?: 0
    /**
     * verifyCode, hardDecode and videoQuality can be changed by Dart setters, and attachSurface
     * applies the stored values to each newly created player, including one recreated after
     * release.
     */
    var verifyCode: String? = creationParams?.get("verifyCode") as? String
    var hardDecode: Boolean = creationParams?.get("hardDecode") as? Boolean ?: true
    var videoQuality: Int = (creationParams?.get("videoQuality") as? Number)?.toInt() ?: 0

    @JvmField
    var playState: Int = 0  // 0=初始, 1=启动中, 2=已停止, 3=播放成功
    /**
     * While true, startLocalRecord answers with recordPath instead of queuing a second recording,
     * and the stop paths call stopLocalRecord on the player before clearing it.
     */
    var localRecording: Boolean = false
    var recordPath: String? = null
    /**
     * Path of the most recently stopped recording. stopLocalRecord returns it when nothing is
     * recording, so a repeated stop still gets the last file, or null if none has been stopped
     * yet.
     */
    var lastRecordPath: String? = null

    /**
     * One shared instance, so mainHandler.removeCallbacks can find and remove it. handleMessage
     * posts it on one success code, and cancelPendingStop removes it on explicit stop, stop and
     * fail codes, and dispose.
     */
    @JvmField
    val stopRunnable = PlayFinishRunnable(6, this)

    /**
     * mainHandler is assigned before the surface callback is registered, because attachSurface,
     * reachable from surfaceCreated, passes it to the new player's setHandler.
     */
    init {
        creationParams?.get("cameraName")
        val viewType = "player_" + id
        methodChannel = MethodChannel(messenger, "oblatix_flutter/" + viewType)

        // EventChannel 用于监听播放状态回调
        val eventChannelName: String = "oblatix_flutter/" + viewType + "_events"
        eventChannel = EventChannel(messenger, eventChannelName)

        mainHandler = Handler(Looper.getMainLooper(), this)  // SDK 消息在主线程回调 handleMessage，转发给 Dart
        val holder = surfaceView.holder
        // With this registered, surfaceCreated, surfaceChanged and surfaceDestroyed create the
        // player and keep its surface in step with the view.
        holder?.addCallback(this)
        container.addView(
            surfaceView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        methodChannel.setMethodCallHandler(this)
        eventChannel.setStreamHandler(EventStreamHandler(16, this))
    }

    override fun getView(): FrameLayout {
        return container
    }

    /**
     * Each branch must answer the result once. Branches that queue a task pass the result to it
     * and do not answer here. Unknown method names get notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val mr: Result = result
        when (call.method) {
            "startRealPlay" -> startRealPlay(mr)
            "pauseRealPlay" -> {
                // 停止播放但保留 Player 对象（供 Dart 层暂停）
                try {
                    // Setting playState to 2 lets a later resumeRealPlay get past the
                    // startRealPlay guard, which short-circuits only on states 1 and 3.
                    stopLocalRecordQuietly()
                    player?.stopRealPlay()
                    playState = 2
                    mr.success(true)
                } catch (e: Exception) {
                    mr.error("PAUSE_PLAY_FAILED", "暂停播放失败: " + e.message, null)
                }
            }
            "resumeRealPlay" -> startRealPlay(mr)
            "stopRealPlay" -> {
                // Same steps as pauseRealPlay. The player object is kept here too; only
                // releasePlayer frees it, through release or dispose.
                try {
                    stopLocalRecordQuietly()
                    player?.stopRealPlay()
                    playState = 2
                    mr.success(true)
                } catch (e: Exception) {
                    mr.error("STOP_PLAY_FAILED", "停止播放失败: " + e.message, null)
                }
            }
            "release" -> {
                try {
                    // All stop steps share one try, so if stopRealPlay throws, the state write is
                    // skipped. releasePlayer still runs and the call still replies true.
                    stopVoiceTalkQuietly(null)
                    stopLocalRecordQuietly()
                    player?.stopRealPlay()
                    playState = 2
                } catch (e: Exception) {
                    // 释放路径尽量继续清理原生对象
                }
                releasePlayer()
                mr.success(true)
            }
            "openSound" -> {
                // Forwards the player's own boolean, or false when there is no player.
                mr.success(player?.openSound() ?: false)
            }
            "closeSound" -> mr.success(player?.closeSound() ?: false)
            "startPlaybackByDate" -> {
                val date = call.argument<String>("date") ?: ""
                // Creates the player when a surface exists but no player does yet, for example
                // after release. Without a surface the null check below sends the error.
                if (player == null && surfaceHolder != null) {
                    attachSurface(surfaceHolder!!)
                }
                val p = player
                if (p == null) {
                    mr.error("START_PLAYBACK_FAILED", "播放器未创建或Surface未就绪", null)
                    return
                }

                // 解析 "yyyy-M-d" 为 Calendar
                val range = parseDateRange(date)
                // A malformed date such as "abc" or "x-1-1" gives null and an error reply. Any
                // player created just above is kept.
                if (range == null) {
                    mr.error("START_PLAYBACK_FAILED", "回放日期格式错误: " + date, null)
                    return
                }

                // 在 executor 线程启动回放，避免阻塞 UI
                executor.execute(BackgroundTask(this, p, range.first, range.second, mr, 1))
            }
            "startPlayback" -> {
                val startTimeMs = (call.argument<Number>("startTimeMs"))?.toLong() ?: 0L
                val endTimeMs = (call.argument<Number>("endTimeMs"))?.toLong() ?: 0L
                // Both bounds must be positive and ordered. A zero start, or start 5000 with end
                // 5000, falls to the error branch.
                if (startTimeMs > 0L && endTimeMs > startTimeMs) {
                    val sh = surfaceHolder
                    if (player == null && sh != null) {
                        attachSurface(sh)
                    }
                    val p = player
                    if (p == null) {
                        mr.error("START_PLAYBACK_FAILED", "播放器未创建或Surface未就绪", null)
                        return
                    }
                    // The millisecond bounds become Calendars in the device's default time zone,
                    // so the same BackgroundTask path as startPlaybackByDate handles them.
                    val startTime = Calendar.getInstance()
                    startTime.timeInMillis = startTimeMs
                    val endTime = Calendar.getInstance()
                    endTime.timeInMillis = endTimeMs
                    executor.execute(BackgroundTask(this, p, startTime, endTime, mr, 1))
                } else {
                    mr.error("START_PLAYBACK_FAILED", "回放时间范围无效", null)
                }
            }
            "resumePlayback" -> {
                // Without a player, pause and resume reply false rather than an error. With one,
                // the queued task is given the result.
                val p = player
                if (p == null) {
                    mr.success(false)
                    return
                }
                executor.execute(PlaybackToggleTask(this, p, mr, 0))
            }
            "pausePlayback" -> {
                val p = player
                if (p == null) {
                    mr.success(false)
                    return
                }
                executor.execute(PlaybackToggleTask(this, p, mr, 1))
            }
            "seekPlayback" -> {
                val timestampMs = (call.argument<Number>("timestampMs"))?.toLong() ?: 0L

                val p = player
                // A missing or zero timestamp also replies false instead of queuing a seek.
                if (p != null && timestampMs > 0L) {
                    executor.execute(PlayerTask(this, p, timestampMs, mr, 0))
                } else {
                    mr.success(false)
                }
            }
            "stopPlayback" -> {
                try {
                    // 优先调用 SDK 的 stopPlayback，找不到时退化调用 stopRealPlay
                    val p = player
                    // Looks up a public no-argument stopPlayback by reflection. If the player
                    // class has none, stopRealPlay is called instead. With no player at all, the
                    // call still reports success.
                    var method: Method? = null
                    if (p != null) {
                        val methods = p.javaClass.methods
                        for (m in methods) {
                            if (m.name == "stopPlayback" && m.parameterTypes.size == 0) {
                                method = m
                                break
                            }
                        }
                    }
                    if (method != null) {
                        method.invoke(p)
                    } else if (p != null) {
                        p.stopRealPlay()
                    }
                    playState = 2
                    // Removes any stopRunnable posted by a playback success message, so it cannot
                    // run after this explicit stop.
                    cancelPendingStop()
                    mr.success(true)
                } catch (e: Exception) {
                    mr.error("STOP_PLAYBACK_FAILED", "停止回放失败: " + e.message, null)
                }
            }
            "captureFrame" -> {
                // Both capture calls and getDeviceInfo are queued as MediaTasks with different
                // selector values, and their replies are left to the task.
                executor.execute(MediaTask(this, mr, 2))
            }
            "capturePicture" -> {
                executor.execute(MediaTask(this, mr, 3))
            }
            "startLocalRecord" -> {
                // Requires playState 3, which only handleMessage sets on its success codes, so
                // recording cannot begin while connecting or after a stop.
                if (player == null || playState != 3) {
                    mr.error("START_RECORD_FAILED", "播放成功后才能开始本地录像", null)
                    return
                }
                if (localRecording) {
                    mr.success(recordPath)
                    return
                }
                executor.execute(MediaTask(this, mr, 0))
            }
            "stopLocalRecord" -> {
                try {
                    // Stopping while idle is not an error: the reply is the last stopped path, or
                    // null.
                    if (!localRecording) {
                        mr.success(lastRecordPath)
                        return
                    }
                    player?.stopLocalRecord()
                    localRecording = false
                    // recordPath moves to lastRecordPath, so both this reply and a later idle stop
                    // return the same file.
                    val path = recordPath
                    recordPath = null
                    lastRecordPath = path
                    mr.success(path)
                } catch (e: Exception) {
                    mr.error("STOP_RECORD_FAILED", "停止本地录像失败: " + e.message, null)
                }
            }
            "setVideoQuality" -> {
                // Values map as 1 to performance priority and 2 to quality priority. Any other
                // value, including 0, is stored and answered true without touching the player.
                // attachSurface reapplies the stored value to later players.
                val quality = call.argument<Int>("videoQuality") ?: 0
                videoQuality = quality
                try {
                    val qualityEnum: EZConstants.EZVideoQuality?
                    if (quality != 1) {
                        if (quality != 2) {
                            mr.success(true)
                            return
                        }
                        qualityEnum = EZConstants.EZVideoQuality.VIDEO_QUALITY_PRIORITY
                    } else {
                        qualityEnum = EZConstants.EZVideoQuality.VIDEO_PERFORMANCE_PRIORITY
                    }
                    player?.setVideoQuality(qualityEnum)
                    mr.success(true)
                } catch (e: Exception) {
                    mr.error("SET_VIDEO_QUALITY_FAILED", "设置画质失败: " + e.message, null)
                }
            }
            "getDeviceInfo" -> {
                executor.execute(MediaTask(this, mr, 1))
            }
            "setDisplayRegion" -> {
                // Missing edges default to -1 before conversion to Long. With no player the reply
                // is false.
                val left = (((call.argument<Number>("left")) ?: -1)).toLong()
                val top = (((call.argument<Number>("top")) ?: -1)).toLong()
                val right = (((call.argument<Number>("right")) ?: -1)).toLong()
                val bottom = (((call.argument<Number>("bottom")) ?: -1)).toLong()
                val result = player?.setDisplayRegion(left, top, right, bottom) ?: false
                mr.success(result)
            }
            "setVoiceTalkStatus" -> {
                val pressed = call.argument<Boolean>("pressed") ?: false
                try {
                    player?.setVoiceTalkStatus(pressed)
                    mr.success(true)
                } catch (e: Exception) {
                    mr.error("VOICE_TALK_FAILED", "设置对讲状态失败: " + e.message, null)
                }
            }
            "setTalkRemoteMuted" -> {
                val muted = call.argument<Boolean>("muted") ?: false
                try {
                    player?.setTalkRemoteMuted(muted)
                    mr.success(true)
                } catch (e: Exception) {
                    mr.error("VOICE_TALK_FAILED", "设置远端静音失败: " + e.message, null)
                }
            }
            "getPlaybackList" -> {
                val date = call.argument<String>("date") ?: ""
                val range = parseDateRange(date)
                if (range == null) {
                    mr.error("GET_PLAYBACK_LIST_FAILED", "回放日期格式错误: " + date, null)
                    return
                }
                executor.execute(DispatchTask(this, range, mr, 3))
            }
            "startVoiceTalk" -> {
                // isDeviceTalkBack defaults to true when absent. Local sound is closed before talk
                // starts, and stopVoiceTalkQuietly does not reopen it.
                val isDeviceTalkBack = call.argument<Boolean>("isDeviceTalkBack") ?: true
                val p = player
                if (p == null) {
                    mr.error("VOICE_TALK_FAILED", "播放器未创建", null)
                    return
                }
                try {
                    p.closeSound()
                    p.startVoiceTalk(isDeviceTalkBack)
                    mr.success(true)
                } catch (e: Exception) {
                    mr.error("VOICE_TALK_FAILED", "启动对讲失败: " + e.message, null)
                }
            }
            "stopVoiceTalk" -> stopVoiceTalkQuietly(mr)
            "getStreamFetchType" -> {
                try {
                    // -1 tells Dart there is no player.
                    val fetchType = player?.streamFetchType ?: -1
                    mr.success(fetchType)
                } catch (e: Exception) {
                    mr.error("GET_STREAM_TYPE_FAILED", "获取取流方式失败: " + e.message, null)
                }
            }
            "setHardDecode" -> {
                // Stored so that a player created later uses the same decoding mode.
                val enable = call.argument<Boolean>("enable") ?: true
                hardDecode = enable
                player?.setHardDecode(enable)
                mr.success(true)
            }
            "getDeviceDetailInfo" -> {
                try {
                    // Only four fields are copied. A null reply means there is no player or the
                    // player returned no detail info.
                    val detail = player?.deviceDetailInfo
                    if (detail != null) {
                        val map: Map<String?, Any?> = mapOf(
                            Pair("videoWidth", detail.videoWidth),
                            Pair("videoHeight", detail.videoHeight),
                            Pair("videoEncodeType", detail.videoEncodeType),
                            Pair("videoLevel", detail.videoLevel)
                        )
                        mr.success(map)
                    } else {
                        mr.success(null)
                    }
                } catch (e: Exception) {
                    mr.error("GET_DEVICE_DETAIL_FAILED", "获取设备详情失败: " + e.message, null)
                }
            }
            "setPlayVerifyCode" -> {
                // A missing code becomes an empty string, which is stored and applied.
                // attachSurface reapplies the stored code to new players whenever it is non-null.
                val code = call.argument<String>("verifyCode") ?: ""
                verifyCode = code
                player?.setPlayVerifyCode(code)
                mr.success(true)
            }
            "enableDeviceAutoVideoLevel" -> {
                player?.enableDeviceAutoVideoLevel()
                mr.success(true)
            }
            else -> mr.notImplemented()
        }
    }

    /**
     * States 1 and 3 reply success at once, so repeated start or resume calls never queue a second
     * start. Otherwise the player is created if needed, and state 1 is set before queuing, so a
     * call that arrives during startup is absorbed. The result is null when called from
     * surfaceCreated, hence the ?. replies.
     */
    fun startRealPlay(result: Result?) {
        val state = playState
        if (state == 1 || state == 3) {
            result?.success(true)
            return
        }
        val sh = surfaceHolder
        if (player == null && sh != null) {
            attachSurface(sh)
        }
        val p = player
        if (p != null) {
            playState = 1
            executor.execute(SwitchTask(12, this, result))
        } else {
            result?.error("START_PLAY_FAILED", "播放器未创建或Surface未就绪", null)
        }
    }

    /**
     * removeCallbacks does nothing when stopRunnable is not queued, so callers invoke this without
     * checking.
     */
    fun cancelPendingStop() {
        mainHandler.removeCallbacks(stopRunnable)
    }

    /**
     * Calls the player's stopLocalRecord only while localRecording is set. Used by the pause,
     * stop, release, dispose and releasePlayer paths.
     */
    fun stopLocalRecordQuietly() {
        try {
            if (localRecording) {
                player?.stopLocalRecord()
                localRecording = false
            }
        } catch (e: Exception) {
            // 忽略停止录像异常，不阻断播放停止
        }
    }

    /**
     * Calls stopVoiceTalk whether or not a talk was started. With a null result, failures are
     * swallowed. With a result, the reply is true or VOICE_TALK_FAILED.
     */
    fun stopVoiceTalkQuietly(result: Result?) {
        try {
            player?.stopVoiceTalk()
            result?.success(true)
        } catch (e: Exception) {
            result?.error("VOICE_TALK_FAILED", "停止对讲失败: " + e.message, null)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        attachSurface(holder)
        // Auto-starts only from the initial state 0. After a pause or stop (state 2), a recreated
        // surface only reattaches, and Dart must call resume.
        if (player != null && playState == 0) {
            startRealPlay(null)
        }
    }

    /**
     * Rebinds on every change so the player keeps drawing to the current holder.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        surfaceHolder = holder
        player?.setSurfaceHold(holder)
    }

    /**
     * The player is detached from the destroyed surface but kept alive, so a new surfaceCreated
     * can reattach it.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        player?.setSurfaceHold(null)
        surfaceHolder = null
    }

    /**
     * With an existing player, this only swaps the holder. Otherwise it creates the player, binds
     * mainHandler so player messages reach handleMessage, binds the surface, and applies the
     * stored verify code, decoding mode and quality.
     */
    fun attachSurface(holder: SurfaceHolder) {
        if (deviceSerial.isEmpty()) return  // 参数没到位，直接放弃
        val p = player
        if (p != null) {
            p.setSurfaceHold(holder)
            return
        }
        try {
            val ezPlayer = EZOpenSDK.getInstance().createPlayer(deviceSerial, cameraNo)
            player = ezPlayer
            //创建后通过 setHandler 绑定 Handler，播放失败/状态变化等事件通过回调通知
            ezPlayer?.setHandler(mainHandler)
            ezPlayer?.setSurfaceHold(holder)

            // 设置验证码（如果有）
            val vc = verifyCode
            if (vc != null) {
                ezPlayer?.setPlayVerifyCode(vc)
            }

            //  设置硬解码模式
            ezPlayer?.setHardDecode(hardDecode)

            // 设备内置画质档位，视频质量为 AUTO 时使用系统默认值
            if (videoQuality > 0) {
                // Same mapping as setVideoQuality: 1 and 2 select an enum, and other positive
                // values change nothing.
                when (videoQuality) {
                    1 -> player?.setVideoQuality(EZConstants.EZVideoQuality.VIDEO_PERFORMANCE_PRIORITY)
                    2 -> player?.setVideoQuality(EZConstants.EZVideoQuality.VIDEO_QUALITY_PRIORITY)
                }
            }
        } catch (e: BaseException) {
            // Creation failures are reported as a playFail event instead of being thrown. If
            // createPlayer itself throws, player stays null, and the caller's null check then
            // replies with its START error.
            val errMap = mapOf(
                Pair("event", "playFail"),
                Pair("errorCode", e.errorCode),
                Pair("errorString", e.message)
            )
            eventSink?.success(errMap)
        }
    }

    /**
     * Voice talk and recording are stopped, and the handler and surface unbound, before release.
     * player is set to null so the next start builds a fresh player with the stored settings.
     */
    fun releasePlayer() {
        try {
            // 先停止对讲和录像，再释放播放器
            stopVoiceTalkQuietly(null)
            stopLocalRecordQuietly()
            player?.setHandler(null)
            player?.setSurfaceHold(null)
            player?.release()
            player = null
        } catch (e: Exception) {
            // 释放时忽略异常
        }
    }

    /**
     * Order: stop activity, cancel the pending stopRunnable, release the player, unhook the
     * surface callback, stop the worker, and finally detach both channels and the sink.
     */
    override fun dispose() {
        // PlatformView 被 Flutter 移除时释放播放器和通道
        try {
            stopVoiceTalkQuietly(null)
            stopLocalRecordQuietly()
            player?.stopRealPlay()
            playState = 2
        } catch (e: Exception) {}
        cancelPendingStop()
        releasePlayer()
        val holder = surfaceView.holder
        // Without this, a later surface callback could create a new player for a disposed view.
        holder?.removeCallback(this)
        executor.shutdownNow()
        methodChannel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
        eventSink = null
    }

    /**
     * Maps player message codes to events keyed by "event", updating playState on the start,
     * success, fail and stop codes. Codes not listed send nothing. Returning false lets the
     * Handler run its own handleMessage, which is the empty default here.
     */
    override fun handleMessage(msg: Message): Boolean {
        // A new map per message, so each event sent is a separate object.
        val hashMap = LinkedHashMap<String, Any?>()
        when (msg.what) {
            126 -> {
                hashMap["event"] = "connectionStart"
                eventSink?.success(hashMap)
            }

            127 -> {
                hashMap["event"] = "connectionSuccess"
                eventSink?.success(hashMap)
            }

            125 -> {
                playState = 1
                hashMap["event"] = "playStart"
                eventSink?.success(hashMap)
            }

            139 -> {
                hashMap["event"] = "playPrepared"
                eventSink?.success(hashMap)
            }

            206 -> {
                playState = 2
                cancelPendingStop()
                hashMap["event"] = "playFail"
                // A nonzero arg1 is recorded first, then replaced when obj carries its own code.
                // For example, arg1 5 with an ErrorInfo whose code is 7 sends errorCode 7. A
                // String obj keeps arg1 as the code.
                if (msg.arg1 != 0) {
                    hashMap["errorCode"] = msg.arg1
                }
                when (val err = msg.obj) {
                    is ErrorInfo -> {
                        hashMap["errorCode"] = err.errorCode
                        hashMap["errorString"] = err.toString()
                    }
                    is BaseException -> {
                        hashMap["errorCode"] = err.errorCode
                        hashMap["errorString"] = err.message
                    }
                    is String -> hashMap["errorString"] = err
                    else -> {
                        if (err != null) {
                            hashMap["errorObject"] = err.javaClass.name
                            hashMap["errorString"] = err.toString()
                        } else {
                            hashMap["errorString"] = "EZPlayer playback failed"
                        }
                    }
                }
                eventSink?.success(hashMap)
            }

            // Only this success code also posts stopRunnable. Removing it first keeps at most one
            // copy queued, since posting the same Runnable twice would queue it twice.
            217 -> {
                playState = 3
                hashMap["event"] = "playSuccess"
                eventSink?.success(hashMap)
                mainHandler.removeCallbacks(stopRunnable)
                mainHandler.post(stopRunnable)
            }

            102 -> {
                playState = 3
                hashMap["event"] = "playSuccess"
                eventSink?.success(hashMap)
            }

            // Fills the same fields as the other playFail case and also forwards a nonzero arg2 as
            // errorArg2. Unlike that case, it leaves any queued stopRunnable in place.
            103 -> {
                playState = 2
                hashMap["event"] = "playFail"
                if (msg.arg1 != 0) {
                    hashMap["errorCode"] = msg.arg1
                }
                if (msg.arg2 != 0) {
                    hashMap["errorArg2"] = msg.arg2
                }
                when (val err = msg.obj) {
                    is ErrorInfo -> {
                        hashMap["errorCode"] = err.errorCode
                        hashMap["errorString"] = err.toString()
                    }
                    is BaseException -> {
                        hashMap["errorCode"] = err.errorCode
                        hashMap["errorString"] = err.message
                    }
                    is String -> hashMap["errorString"] = err
                    else -> {
                        if (err != null) {
                            hashMap["errorObject"] = err.javaClass.name
                            hashMap["errorString"] = err.toString()
                        } else {
                            hashMap["errorString"] = "EZPlayer play failed without ErrorInfo"
                        }
                    }
                }
                eventSink?.success(hashMap)
            }

            // Both stop codes set state 2 and cancel a pending stopRunnable, like the explicit
            // stopPlayback call.
            133 -> {
                playState = 2
                cancelPendingStop()
                hashMap["event"] = "stopSuccess"
                eventSink?.success(hashMap)
            }

            201 -> {
                playState = 2
                cancelPendingStop()
                hashMap["event"] = "stopSuccess"
                eventSink?.success(hashMap)
            }

            111 -> {
                hashMap["event"] = "passwordError"
                eventSink?.success(hashMap)
            }

            112 -> {
                hashMap["event"] = "encryptPasswordError"
                eventSink?.success(hashMap)
            }

            131 -> {
                hashMap["event"] = "checkSuccess"
                eventSink?.success(hashMap)
            }

            132 -> {
                hashMap["event"] = "checkFail"
                eventSink?.success(hashMap)
            }

            136 -> {
                hashMap["event"] = "videoLevelAutoImprove"
                eventSink?.success(hashMap)
            }

            137 -> {
                hashMap["event"] = "videoLevelAutoReduce"
                eventSink?.success(hashMap)
            }

            138 -> {
                hashMap["event"] = "setVideoModeAutoSuccess"
                eventSink?.success(hashMap)
            }

            105 -> {
                hashMap["event"] = "setVideoModeSuccess"
                eventSink?.success(hashMap)
            }

            106 -> {
                hashMap["event"] = "setVideoModeFail"
                eventSink?.success(hashMap)
            }

            113 -> {
                hashMap["event"] = "voiceTalkSuccess"
                eventSink?.success(hashMap)
            }

            114 -> {
                hashMap["event"] = "voiceTalkFail"
                when (val err = msg.obj) {
                    is ErrorInfo -> {
                        hashMap["errorCode"] = err.errorCode
                        hashMap["errorString"] = err.toString()
                    }
                    is BaseException -> {
                        hashMap["errorCode"] = err.errorCode
                        hashMap["errorString"] = err.message
                    }
                    is String -> hashMap["errorString"] = err
                    else -> {
                        if (err != null) {
                            hashMap["errorObject"] = err.javaClass.name
                            hashMap["errorString"] = err.toString()
                        } else {
                            hashMap["errorString"] = "EZPlayer voice talk failed"
                        }
                    }
                }

                eventSink?.success(hashMap)
            }

            115 -> {
                hashMap["event"] = "voiceTalkStop"
                eventSink?.success(hashMap)
            }

            100 -> {
                hashMap["event"] = "getCameraInfoSuccess"
                val cameraInfo = msg.obj
                // The capability fields are added only when obj is an EZSubDeviceInfo; otherwise
                // Dart gets the bare event.
                if (cameraInfo is EZSubDeviceInfo) {
                    //isSupportTalk是EZTalkbackCapability枚举类型，不是Boolean
                    //需要转换为int：0=NOT_SUPPORT, 1=FULL_DUPLEX(全双工), 3=HALF_DUPLEX(半双工)
                    val talkbackCapability = cameraInfo.isSupportTalk()
                    val talkCapabilityCode = talkbackCapabilityCode(talkbackCapability)
                    hashMap["isSupportTalk"] = talkCapabilityCode
                    hashMap["isSupportPTZ"] = cameraInfo.isSupportPTZ
                }
                eventSink?.success(hashMap)
            }

            101 -> {
                hashMap["event"] = "getCameraInfoFail"
                eventSink?.success(hashMap)
            }

            134 -> {
                // Expects "width:height". For example, "1280:720" sends width 1280 and height 720,
                // "a:720" sends width null, and "1280x720" splits into one part, so no event is
                // sent.
                val videoSize = msg.obj as? String
                if (videoSize != null) {
                    val sizeParts = videoSize.split(":")
                    if (sizeParts.size == 2) {
                        hashMap["event"] = "videoSizeChanged"
                        hashMap["width"] = sizeParts[0].toIntOrNull()
                        hashMap["height"] = sizeParts[1].toIntOrNull()
                        eventSink?.success(hashMap)
                    }
                }
            }

            122 -> {
                //云台角度变化
                val angleInfo = msg.obj
                // Any other obj type sends nothing for this code.
                if (angleInfo is EZDevicePtzAngleInfo) {
                    hashMap["event"] = "ptzAngleUpdate"
                    hashMap["horStartAng"] = angleInfo.horStartAng
                    hashMap["horEndAng"] = angleInfo.horEndAng
                    hashMap["horCurAng"] = angleInfo.horCurAng
                    hashMap["verStartAng"] = angleInfo.verStartAng
                    hashMap["verEndAng"] = angleInfo.verEndAng
                    hashMap["verCurAng"] = angleInfo.verCurAng
                    eventSink?.success(hashMap)
                }
            }

        }

        return false
    }

    companion object {

        @JvmStatic
        fun recordFileToMap(index: Int, file: EZDeviceRecordFile): Map<String, Any?> {
            return mapOf(
                Pair("index", index),
                Pair("startTime", file.startTime.timeInMillis),
                Pair("endTime", file.stopTime.timeInMillis),
                Pair("begin", file.begin),
                Pair("end", file.end)
            )
        }

        /**
         * 反射调用播放器上无参的方法；返回值不是 Boolean 时视为成功，找不到方法或调用异常时返回 false。
         */
        @JvmStatic
        fun invokeBooleanMethod(player: EZPlayer, methodName: String): Boolean {
            // Takes the first public no-argument method with that name, including inherited ones.
            // A void method returns null from invoke, so it counts as true.
            val methods = player.javaClass.methods
            var method: Method? = null
            for (m in methods) {
                if (m.name == methodName && m.parameterTypes.size == 0) {
                    method = m
                    break
                }
            }
            if (method == null) {
                return false
            }
            return try {
                (method.invoke(player) as? Boolean) ?: true
            } catch (e: Exception) {
                false
            }
        }

        /**
         * 反射调用 startPlayback 的两参数重载，支持 Calendar 和 Date 两种参数形式。
         */
        @JvmStatic
        fun invokeStartPlayback(player: EZPlayer, startTime: Calendar, endTime: Calendar): Boolean {
            // Tries the two-argument overloads in getMethods order. A Calendar pair gets the
            // Calendars, and a Date pair gets Calendar.time. Other parameter types are skipped. A
            // throwing call moves on to the next overload, and the result is false only if none
            // succeeded.
            val methods = player.javaClass.methods
            val candidates = ArrayList<Method>()
            for (m in methods) {
                if (m.name == "startPlayback" && m.parameterTypes.size == 2) {
                    candidates.add(m)
                }
            }
            for (method in candidates) {
                try {
                    val parameterTypes = method.parameterTypes
                    if (Calendar::class.java.isAssignableFrom(parameterTypes[0]) &&
                        Calendar::class.java.isAssignableFrom(parameterTypes[1])
                    ) {
                        method.invoke(player, startTime, endTime)
                    } else {
                        if (!Date::class.java.isAssignableFrom(parameterTypes[0]) ||
                            !Date::class.java.isAssignableFrom(parameterTypes[1])
                        ) {
                            continue
                        }
                        method.invoke(player, startTime.time, endTime.time)
                    }
                    return true
                } catch (e: Exception) {
                    // 调用失败时尝试下一个重载
                }
            }
            return false
        }

        /**
         * 将 "yyyy-M-d" 解析为当天 00:00:00.000 到 23:59:59.999 的时间范围，格式不对时返回 null。
         */
        @JvmStatic
        fun parseDateRange(date: String): Pair<Calendar, Calendar>? {
            // Input with other than three dash parts gives null: "abc" has one part, and a leading
            // minus adds an empty part, making four. A non-numeric part such as "x" also gives
            // null.
            val parts = date.split("-")
            if (parts.size != 3) {
                return null
            }
            val year = parts[0].toIntOrNull() ?: return null
            val month = parts[1].toIntOrNull() ?: return null
            val day = parts[2].toIntOrNull() ?: return null
            // getInstance starts from the current time in the default time zone, and every field
            // from year down to millisecond is overwritten, so nothing of the current time
            // remains.
            val start = Calendar.getInstance()
            start.set(Calendar.YEAR, year)
            // Input months are 1-based and Calendar months 0-based, so "12" becomes 11. Calendar
            // is lenient by default, so a day of 0 or 40 rolls into the neighbouring month instead
            // of failing.
            start.set(Calendar.MONTH, month - 1)
            start.set(Calendar.DAY_OF_MONTH, day)
            start.set(Calendar.HOUR_OF_DAY, 0)
            start.set(Calendar.MINUTE, 0)
            start.set(Calendar.SECOND, 0)
            start.set(Calendar.MILLISECOND, 0)
            // The clone keeps the same date, so the end differs from the start only in time of
            // day.
            val end = start.clone() as Calendar
            end.set(Calendar.HOUR_OF_DAY, 23)
            end.set(Calendar.MINUTE, 59)
            end.set(Calendar.SECOND, 59)
            end.set(Calendar.MILLISECOND, 999)
            return Pair(start, end)
        }

        @JvmStatic
        fun talkbackCapabilityCode(capability: EZConstants.EZTalkbackCapability): Int {
            // Matches on the enum's toString text, not its identity, so any name not listed, like
            // the explicit no-support case, yields 0.
            return when (capability.toString()) {
                "EZTalkbackFullDuplex" -> 1
                "EZTalkbackHalfDuplex" -> 3
                "EZTalkbackNoSupport" -> 0
                else -> 0
            }
        }
    }
}
