/*
 * Plays recordings stored on a device in one PlayWindow and relays the player's events to an
 * LCOpenSDK_PlayBackListener on the main thread. playDevRecord stores the request in
 * playParameter, starts a fresh DeviceRecordData timing report and queues a
 * PlayBackRoutingRunnable. That runnable resolves device info from a play token or a status
 * lookup, then queues PlayBackByFileRunnable or PlayBackByTimeRunnable. Each of those picks a P2P
 * address or a server fallback, derives the decrypt key and starts the window. Player events reach
 * update, move to the main thread and are handled in switchMainThread, where a failed P2P result
 * may queue the routing again with MTS forced. Every task here goes to RunnableRest.addTask under
 * a key built from the window handle.
 */
package com.lorreno.opensdk.media.dev

import android.os.Looper
import android.text.TextUtils
import com.lorreno.common.crypt.Encrypter
import com.lorreno.common.log.LCLogger
import com.lorreno.common.login.LoginManager
import com.lorreno.common.play.PlayManager
import com.lorreno.common.play.PlayWindow
import com.lorreno.common.play.PlayerParam
import com.lorreno.opensdk.base.BasePlayProxy
import com.lorreno.opensdk.base.event.AssistFrameInfoEvent
import com.lorreno.opensdk.base.event.ConnectInfoConfigEvent
import com.lorreno.opensdk.base.event.PlayBeganEvent
import com.lorreno.opensdk.base.event.PlayFinishedEvent
import com.lorreno.opensdk.base.event.PlayerResultEvent
import com.lorreno.opensdk.base.event.PlayerTimeEvent
import com.lorreno.opensdk.base.event.ProgressStatusEvent
import com.lorreno.opensdk.base.event.ReceiveDataEvent
import com.lorreno.opensdk.base.event.RecordStopEvent
import com.lorreno.opensdk.base.event.ResolutionChangedEvent
import com.lorreno.opensdk.base.event.StreamCallbackEvent
import com.lorreno.opensdk.base.event.StreamLogInfoEvent
import com.lorreno.opensdk.data.Call
import com.lorreno.opensdk.data.ClientInfo
import com.lorreno.opensdk.data.DeviceRecordData
import com.lorreno.opensdk.data.InterfaceStatisticsData
import com.lorreno.opensdk.media.Device
import com.lorreno.opensdk.media.DeviceInfo
import com.lorreno.opensdk.media.LCOpenSDK_ParamDeviceRecord
import com.lorreno.opensdk.media.LCOpenSDK_Strore
import com.lorreno.opensdk.media.RunnableRest
import com.lorreno.opensdk.media.cloud.listener.LCOpenSDK_PlayBackListener
import com.lorreno.opensdk.media.dev.listener.IPlayDevProxy
import com.lorreno.opensdk.utils.LCOpenSDK_DeviceInfo_Util
import com.lorreno.opensdk.utils.MD5Utils
import java.lang.ref.WeakReference
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Observer

/**
 * Proxy for one window ID. The window is reached through weakPlayWindow, so each control method
 * returns early once it has been cleared. Being an Observer, it gets player events through update,
 * and the three runnables below do the blocking address lookups off the caller's thread.
 */
class PlayDevProxy(playWindow: PlayWindow, winID: Int) :
    BasePlayProxy<LCOpenSDK_PlayBackListener>(playWindow, winID), Observer,
    IPlayDevProxy {
    private var p2pEasy4ipFound = false
    /**
     * Set by each playback run to whether the chosen tcmMode is 3.
     */
    private var tcmEncrypt = false
    /**
     * Built fresh by each playDevRecord. onPlayerResult needs it to route again, and the routing
     * and play runnables read the product ID, TLS flag and replay flag from it. A run that falls
     * back to a plain playback path sets it to null, which turns off those later reads and any
     * re-routing.
     */
    var playParameter: DevicePlayParameter? = null
    /**
     * Read only when playDevRecord builds playParameter, so setReplay must be called before
     * playDevRecord to affect that playback.
     */
    private var replay = false
    /**
     * Set by seek and resume, and cleared by the next began event, so a PLAYING that follows a
     * seek or resume does not overwrite the saved startup report.
     */
    private var seeking = false
    private var resuming = false
    /**
     * One report per playDevRecord. The routing runnable and the file and time runnables it queues
     * fill in and save this same object.
     */
    private var reportData: DeviceRecordData? = null
    /**
     * Set by a playback run just before it starts the window, to whether the address came straight
     * from the P2P lookup. isP2PMax reads it through isP2P.
     */
    private var p2pMode = false
    /**
     * Only its link catch-up and stream-source switch costs are read here, and they are copied
     * into the report.
     */
    private val playManager = PlayManager()
    /**
     * Null until the first playDevRecord creates reportData. After that it returns the channel ID
     * recorded for the latest playback.
     */
    override fun getChannelId(): Int? {
        var cid: Int? = null
        if (reportData != null) {
            cid = reportData!!.getCid()
        }
        return cid
    }

    /**
     * Same source as getChannelId. It is null before any playDevRecord and otherwise gives the
     * device ID of the latest playback.
     */
    override fun getDeviceId(): String? {
        var did: String? = null
        if (reportData != null) {
            did = reportData!!.getDid()
        }
        return did
    }

    override fun isP2P(): Boolean {
        return p2pMode
    }

    // P2P errors after which playback is routed again with MTS forced
    private fun isP2PMax(code: String?, resultSource: Int): Boolean {
        // Limit codes depend on the source. With source 0, only "3" or "99" match, and with source
        // 5, only "401000" or "503007" match. For example, source 5 with code "503007" matches,
        // but source 0 with "503007" does not.
        val isLimitCode = (resultSource == 0
                && ("3" == code ||
                "99" == code)) || (resultSource == 5
                && ("401000" == code ||
                "503007" == code))
        // A limit code counts only while the current playback was started from a direct P2P
        // address. The same code on an MTS playback falls through to the normal failure handling.
        return isP2P() && isLimitCode
    }

    /**
     * Marks the proxy STOPPED on the calling thread at once, then calls the listener's onPlayFail
     * on the main thread. All failures from the runnables come through here.
     */
    override fun onPlayFail(context: String?, errorStr: String?, errorType: Int) {
        this.playState = "STOPPED"
        // Already on the main thread, so it calls the listener directly. Otherwise it posts to
        // handler so the callback never runs on a worker thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val listener: LCOpenSDK_PlayBackListener? = playListener
            if (listener != null) {
                listener.onPlayFail(this.winID, context, errorStr, errorType)
            }
        } else {
            // The posted lambda reads playListener when it runs, so a listener that is replaced or
            // cleared before then decides what is called.
            this.handler.post { playListener?.onPlayFail(winID, context, errorStr, errorType) }
        }
    }

    /**
     * Same threading as onPlayFail: the state becomes LOADING at once and the listener is told on
     * the main thread.
     */
    override fun onPlayLoading() {
        this.playState = "LOADING"
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val listener = playListener
            if (listener != null) {
                listener.onPlayLoading(this.winID)
            }
        } else {
            this.handler.post { playListener?.onPlayLoading(winID) }
        }
    }

    /**
     * Turns a player result into a failure callback or a new routing attempt. It does nothing once
     * the window is gone, and any code or source pair not matched below is ignored.
     */
    private fun onPlayerResult(context: String, code: String, resultSource: Int) {
        LCLogger.d(TAG, "onPlayerResult code:$code,resultSource:$resultSource")
        val playWindow = this.weakPlayWindow.get()
        if (playWindow != null) {
            val devicePlayParameter: DevicePlayParameter? = this.playParameter
            // The normal failure table applies unless this is a P2P limit code with parameters
            // still present. If playParameter was cleared by a fallback run, even a limit code
            // ends up here.
            if (!isP2PMax(code, resultSource) || devicePlayParameter == null) {
                // Source 3 reports the error number LoginManager holds for the device ID, with an
                // empty ID when playParameter is null. The code carried by the event is ignored.
                if (resultSource != 0) {
                    if (resultSource == 3) {
                        onPlayFail(
                            LoginManager.getInstance().getErrNo(
                                devicePlayParameter?.getDeviceID() ?: ""
                            ).toString(), "NetSDK错误", resultSource
                        )
                        return
                    } else if (resultSource != 5) {
                        // Any source other than 0, 3, 5 and 99 produces no callback at all.
                        if (resultSource == 99) {
                            onPlayFail(
                                code,
                                "开放平台错误",
                                resultSource
                            )
                            return
                        }
                    } else if (code == "-1" || code == "400000" || code == "401000" || code == "403000" || code == "404000" || code == "408000" || code == "500000" || code == "503000" || code == "503001" || code == "503006" || code == "503007" || code == "504000" || code == "1000000" || code == "1000005") {
                        // Only the listed source-5 codes fail the playback. For example, source 5
                        // with "503000" fails here, and source 5 with "200" is ignored.
                        onPlayFail(code, "网络异常", resultSource)
                        return
                    }
                } else if (code == "-1" || code == "99" || code == "0" || code == "1" || code == "3" || code == "7" || code == "12" || code == "101") {
                    // Source 0 fails only for the listed codes. For example, code "7" fails, and
                    // code "4" is ignored, leaving the state as it was.
                    onPlayFail(code, "rtsp协议错误", resultSource)
                }
            } else {
                // The playback is routed again with the same stored parameters and the final
                // argument true, so the new run skips the P2P lookup and uses the server path. For
                // example, a source 0, code "3" result during P2P playback lands here.
                RunnableRest.addTask(
                    PlayBackRoutingRunnable(
                        this, playWindow, devicePlayParameter.getToken(),
                        devicePlayParameter.getDeviceID(), devicePlayParameter.getChannelID(),
                        devicePlayParameter.getDecryptKey(),
                        devicePlayParameter.getFileId(),
                        devicePlayParameter.getStartTime(),
                        devicePlayParameter.getEndTime(),
                        devicePlayParameter.getOffsetTime(),
                        devicePlayParameter.getDefinitionMode(),
                        devicePlayParameter.isOpt(),
                        devicePlayParameter.getPlayToken(),
                        true
                    ),
                    "${playWindow.handle}PlayWindow", 1, 0
                )
                // No failure is reported in this case. The listener only hears from the new run,
                // when it begins or fails.
                return
            }
        }
    }

    /**
     * A play result is saved only while neither the seek flag nor the resume flag is set, and each
     * result clears both. Consume is in milliseconds: a begin of 1000 and an end of 1450 gives "450".
     */
    private fun onPlayerResultSuccessForReport() {
        var endTime: String?
        LCLogger.d("logitem", "========>onPlayerResultSuccessForReport")
        // With no report (before any playDevRecord), or after a seek or resume, nothing is saved.
        if (reportData != null && !seeking && !resuming) {
            reportData!!.setEndTime(System.currentTimeMillis().toString())
            reportData!!.setCode("Success")
            endTime = reportData!!.getEndTime()
            // The begin time was stored by playDevRecord as a millisecond string, so both strings
            // parse as Long.
            val consume = java.lang.Long.parseLong(endTime) - java.lang.Long.parseLong(
                reportData!!.getBeginTime()
            )
            reportData!!.setConsume(consume.toString())
            // The cost values are copied only while the window still exists.
            if (weakPlayWindow?.get() != null) {
                reportData!!.setLinkCatchUpCost(playManager.linkCatchUpCost)
                reportData!!.setStreamSourceSwitchCost(playManager.streamSourceSwitchCost)
            }
            com.lorreno.opensdk.media.rest.RunnableRest.ReportDataList.getInstance().saveData(reportData)
        }
        // Both flags are cleared even when nothing was saved, so only the first began event after
        // a seek or resume is skipped.
        seeking = false
        resuming = false
    }

    /**
     * Pauses through the window on a queued task. isAsync selects pauseAsync or pause and also the
     * name counted in InterfaceStatisticsData.
     */
    override fun pause(isAsync: Boolean) {
        val surface: PlayWindow = weakPlayWindow.get() ?: return
        // The state becomes PAUSE on the calling thread, before the queued task reaches the
        // window.
        playState = "PAUSE"
        InterfaceStatisticsData.getInstance().setCalls(if (isAsync) Call("pauseAsync") else Call("pause"))
        // The key string ties the task to this window handle. The numbers 5 and 0 are passed
        // through to addTask as they are.
        RunnableRest.addTask(
            object : com.lorreno.opensdk.media.rest.RunnableRest() {
                override fun run(breakpoint: Long) {
                    if (isAsync) {
                        surface.pauseAsync()
                    } else {
                        surface.pause()
                    }
                }
            },
            "${surface.handle}PlayWindow",
            5,
            0
        )
    }

    /**
     * Starts a recording playback. It returns without doing anything if the window is gone. The
     * name argument is only recorded as the call name in InterfaceStatisticsData.
     */
    override fun playDevRecord(paramDeviceRecord: LCOpenSDK_ParamDeviceRecord, name: String?) {
        val surface: PlayWindow = weakPlayWindow.get() ?: return
        InterfaceStatisticsData.getInstance().setCalls(Call(name))
        // Keeps a copy of the whole request so that onPlayerResult can rebuild a
        // PlayBackRoutingRunnable later. The current replay flag is frozen here.
        playParameter = DevicePlayParameter()
            .setToken(paramDeviceRecord.accessToken)
            .setDeviceID(paramDeviceRecord.deviceID)
            .setDecryptKey(paramDeviceRecord.psk)
            .setChannelID(paramDeviceRecord.channelId)
            .setFileId(paramDeviceRecord.fileId)
            .setStartTime(paramDeviceRecord.startTime)
            .setEndTime(paramDeviceRecord.endTime)
            .setOffsetTime(paramDeviceRecord.offsetTime)
            .setDefinitionMode(paramDeviceRecord.definitionMode)
            .setOpt(paramDeviceRecord.isOpt)
            .setPlayToken(paramDeviceRecord.playToken)
            .setProductId(paramDeviceRecord.productId)
            .setTlsEnable(paramDeviceRecord.tlsEnable)
            .setReplay(replay)
        // A new context is made for each playback, and the play runnables attach it to the
        // PlayerParam they send to the window.
        mContext = generateContext()
        surface.showPlayRander()
        // A new report replaces the old one. PlayBackRoutingRunnable reads this field when it
        // runs, not when it is queued, so it picks up whichever report is current at that moment.
        reportData = DeviceRecordData()
        reportData!!.setBeginTime(System.currentTimeMillis().toString())
        reportData!!.setDid(paramDeviceRecord.deviceID)
        reportData!!.setCid(paramDeviceRecord.channelId)
        reportData!!.setMultiFlag(paramDeviceRecord.multiFlag)
        reportData!!.setClientNetworkType(ClientInfo.getInstance().getClientNetworkType())
        reportData!!.setMobileVersion(ClientInfo.getInstance().getMobileVersion())
        // The first routing attempt passes false, so the P2P lookup is tried before the server
        // fallback.
        RunnableRest.addTask(
            PlayBackRoutingRunnable(
                this, surface, paramDeviceRecord.accessToken,
                paramDeviceRecord.deviceID, paramDeviceRecord.channelId,
                paramDeviceRecord.psk, paramDeviceRecord.fileId,
                paramDeviceRecord.startTime,
                paramDeviceRecord.endTime,
                paramDeviceRecord.offsetTime,
                paramDeviceRecord.definitionMode,
                paramDeviceRecord.isOpt,
                paramDeviceRecord.playToken, false
            ),
            "${surface.handle}PlayWindow", 1, 0
        )
    }

    /**
     * Resumes through a queued task, using the same window-key pattern as pause. The state is not
     * changed here, so it stays PAUSE until a later began event sets PLAYING.
     */
    override fun resume(isAsync: Boolean) {
        val surface: PlayWindow = weakPlayWindow.get() ?: return
        // Setting resuming keeps the began event that follows a resume from saving the startup
        // report again.
        resuming = true
        InterfaceStatisticsData.getInstance().setCalls(if (isAsync) Call("resumeAsync") else Call("resume"))
        RunnableRest.addTask(
            object : com.lorreno.opensdk.media.rest.RunnableRest() {
                override fun run(breakpoint: Long) {
                    if (isAsync) {
                        surface.resumeAsync()
                    } else {
                        surface.resume()
                    }
                }
            },
            "${surface.handle}PlayWindow",
            4,
            0
        )
    }

    /**
     * Seeks on a queued task. block chooses seekSync or seek, but the statistics always record
     * seekAsync. toInt keeps only the low 32 bits, so values above Int.MAX_VALUE milliseconds wrap
     * around.
     */
    override fun seek(millisecond: Long, block: Boolean) {
        val surface: PlayWindow = weakPlayWindow.get() ?: return
        InterfaceStatisticsData.getInstance().setCalls(Call("seekAsync"))
        // Like resuming, this keeps the report from the first start from being overwritten after a
        // seek.
        seeking = true
        RunnableRest.addTask(
            object : com.lorreno.opensdk.media.rest.RunnableRest() {
                override fun run(breakpoint: Long) {
                    if (block) {
                        surface.seekSync(millisecond.toInt())
                    } else {
                        surface.seek(millisecond.toInt())
                    }
                }
            },
            "${surface.handle}PlayWindow",
            3,
            0
        )
    }

    /**
     * Unlike the other controls, this calls the window directly on the caller's thread instead of
     * queuing a task.
     */
    override fun setPlaySpeed(speed: Float) {
        val surface: PlayWindow = weakPlayWindow.get() ?: return
        InterfaceStatisticsData.getInstance().setCalls(Call("setPlaySpeed"))
        surface.setPlaySpeed(speed)
    }

    /**
     * Affects only the next playDevRecord, because that call copies the flag into playParameter.
     */
    fun setReplay(replay: Boolean) {
        this.replay = replay
    }

    /**
     * Stops playback on a queued task and marks the proxy STOPPED at once.
     */
    override fun stopDevRecord(sync: Boolean) {
        val surface: PlayWindow = weakPlayWindow.get() ?: return
        playState = "STOPPED"
        // Replaces mContext, so the stopped playback and any later one are started with different
        // contexts.
        mContext = generateContext()
        RunnableRest.addTask(
            object : com.lorreno.opensdk.media.rest.RunnableRest() {
                override fun run(breakpoint: Long) {
                    if (sync) {
                        surface.stopSync()
                    } else {
                        surface.stop()
                    }
                }
            },
            "${surface.handle}PlayWindow",
            2,
            0
        )
        // The render view is hidden at once only for the asynchronous stop. A synchronous stop
        // leaves it as it is.
        if (!sync) {
            surface.hidePlayRander()
        }
    }

    /**
     * Plays a recording chosen by file ID. It resolves a Device when none was given, picks a P2P
     * or server address, derives the decrypt key and calls playAsync. The proxy is passed in
     * explicitly because this is a nested class, not an inner one.
     */
    class PlayBackByFileRunnable(
        private val playDevProxy: PlayDevProxy,
        private val recordData: DeviceRecordData?,
        playWindow: PlayWindow, token: String,
        deviceID: String, decryptKey: String,
        ch: Int,
        recordId: String,
        speed: Double, opt: Boolean,
        mts: Boolean, playToken: String?,
        device: Device,
        startTime: Long, endTime: Long
    ) : com.lorreno.opensdk.media.rest.RunnableRest() {
        private val token: String
        private val deviceId: String
        private var decryptKey: String
        private var channelId: Int
        private val fileId: String
        private val startTime: Long
        private val endTime: Long
        private val opt: Boolean
        /**
         * When true, the P2P lookup is skipped, so the address always comes from the stream-info
         * or playback-path fallback.
         */
        private var forceMts: Boolean
        private var playToken: String?
        private var speed: Double
        /**
         * Can be replaced through setDevice before run. run may also fill it from a play token or
         * a status lookup.
         */
        private var device: Device?
        private val weakWindow: WeakReference<PlayWindow?>

        fun setDevice(device: Device) {
            this.device = device
        }

        fun setForceMts(forceMts: Boolean) {
            this.forceMts = forceMts
        }

        fun setSpeed(speed: Double) {
            this.speed = speed
        }

        fun setChannelId(channelId: Int) {
            this.channelId = channelId
        }

        fun setDecryptKey(decryptKey: String) {
            this.decryptKey = decryptKey
        }

        fun setPlayToken(playToken: String?) {
            this.playToken = playToken
        }

        fun getChannelId(): Int {
            return channelId
        }

        fun getDevice(): Device? {
            return device
        }

        fun getEndTime(): Long {
            return endTime
        }

        fun getFileId(): String {
            return fileId
        }

        fun isForceMts(): Boolean {
            return forceMts
        }

        fun getSpeed(): Double {
            return speed
        }

        fun getDecryptKey(): String {
            return decryptKey
        }

        fun getDeviceID(): String {
            return deviceId
        }

        fun getPlayToken(): String? {
            return playToken
        }

        fun getToken(): String {
            return token
        }

        fun getStartTime(): Long {
            return startTime
        }

        fun isOpt(): Boolean {
            return opt
        }

        /**
         * Changes the device's stream info in place for a by-record request. It does nothing when
         * the device has no stream info.
         */
        private fun initStreamInfo() {
            var streamInfo: DeviceInfo.ResponseData.StreamInfo?
            LCLogger.d(PlayDevProxy.TAG, "PlayBackByFile initStreamInfo")
            if (device!!.streamInfo.also {
                    streamInfo = it
                } != null) {
                // The request type, record ID and channel set here are what the stream-info
                // fallback in run sends to the server.
                streamInfo!!.requestType = "playbackByRecordId"
                streamInfo!!.recordId = fileId
                streamInfo!!.channelId = channelId.toString() + ""
                // The encrypt value is written in order, and each later match overwrites the
                // earlier one. HSEncrypt gives "1" and sets isEncrypt, PBSV1 or PBSV2 gives "2"
                // with type PBSV1, and TCM gives "3". For example, HSEncrypt together with TCM
                // ends as "3" with isEncrypt true.
                if (device!!.ability.contains("HSEncrypt")) {
                    streamInfo = device!!.streamInfo
                    streamInfo!!.encrypt = "1"
                    device!!.isEncrypt = true
                } else {
                    device!!.isEncrypt = false
                }
                if (device!!.ability.contains("PBSV1")) {
                    streamInfo = device!!.streamInfo
                    streamInfo!!.type = "PBSV1"
                    streamInfo!!.encrypt = "2"
                } else if (device!!.ability.contains("PBSV2")) {
                    streamInfo = device!!.streamInfo
                    streamInfo!!.type = "PBSV1"
                    streamInfo!!.encrypt = "2"
                }
                // TCM is checked last, so it decides the encrypt value whenever it is present.
                if (device!!.ability.contains("TCM")) {
                    streamInfo = device!!.streamInfo
                    streamInfo!!.encrypt = "3"
                }
            }
        }

        /**
         * The steps run in order: resolve the device, choose tcmMode, look up a P2P address unless
         * MTS is forced, fall back to a server address, derive the key, build PlayerParam and
         * start the window. Each failure saves the report and calls onPlayFail with source 99.
         */
        override fun run(breakPoint: Long) {
            // Nothing is done, and nothing is reported, once the window is gone.
            val window = weakWindow.get() ?: return
            recordData?.setRecordType("file")
            recordData?.setRecordId(fileId)
            LCLogger.d(PlayDevProxy.TAG, "PlayBackByFile device:$device")
            // With a device already supplied, only its stream info is prepared. No lookup is made.
            if (device != null) {
                if (device!!.streamInfo != null) {
                    initStreamInfo()
                }
            } else {
                // The play token is decoded only when it is not empty, the token passes
                // checkPlayTokenKey, and the store holds a non-empty key for it.
                val playToken = this.playToken
                if (playToken != null && playToken.length > 0 && com.lorreno.opensdk.media.rest.RunnableRest.checkPlayTokenKey(token)) {
                    val key: String? = LCOpenSDK_Strore.getInstance().getKey(token)
                    if (key != null && key.length > 0) {
                        device =
                            LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(playToken, deviceId, key)
                    }
                }
                // The status lookup is used only when no device with stream info came from the
                // token. The path argument is "/playback/<fileId>" when opt is set and empty
                // otherwise.
                if (device == null || device!!.streamInfo == null) {
                    device = getDeviceStatus(
                        token, deviceId,
                        if (opt) "/playback/$fileId" else ""
                    )
                    // When getBreakPoint is true, the run stops after the lookup with no callback
                    // and no report.
                    if (RunnableRest.getBreakPoint(breakPoint)) return
                    // The code treats any value other than "0" as a failed lookup. The report gets
                    // the end time, the error code and the elapsed time.
                    if (mErrorCode != "0") {
                        LCLogger.e(
                            PlayDevProxy.TAG,
                            "PlayBackByFileRunnable get DeviceInfo failed"
                        )
                        recordData?.setEndTime(System.currentTimeMillis().toString())
                        recordData?.setCode(mErrorCode)
                        // A missing report or time counts as "0", so the subtraction does not
                        // throw on a null recordData.
                        val consume: Long = (recordData?.getEndTime() ?: "0").toLong() - (recordData?.getBeginTime() ?: "0").toLong()
                        recordData?.setConsume(consume.toString())
                        // The cost fields are written with !!, which relies on recordData being
                        // non-null whenever the window still exists.
                        if (playDevProxy.weakPlayWindow?.get() != null) {
                            recordData!!.setLinkCatchUpCost(playDevProxy.playManager.getLinkCatchUpCost())
                            recordData!!.setStreamSourceSwitchCost(playDevProxy.playManager.getStreamSourceSwitchCost())
                        }
                        com.lorreno.opensdk.media.rest.RunnableRest.ReportDataList.getInstance().saveData(recordData)
                        playDevProxy.onPlayFail(
                            mErrorCode,
                            mErrorMsg, 99
                        )
                        return
                    } else if (device!!.streamInfo != null) {
                        // After a successful lookup, only the channel is written into the stream
                        // info, not the full by-record request that initStreamInfo would set.
                        device!!.streamInfo.channelId = channelId.toString() + ""
                    }
                } else {
                    initStreamInfo()
                }
            }
            // The encrypt mode is recorded as "0", "1" or "3" to match the tcmMode chosen below.
            recordData?.setEncryptMode(0.toString())
            // tcmMode is 1 for an encrypted device or an Easy4ip device, and 0 otherwise. A TCM
            // ability then raises it to 3 in every case.
            var tcmMode = if (device!!.isEncrypt || device!!.isEasy4ipDevice) {
                recordData?.setEncryptMode(1.toString())
                1
            } else 0
            if (device!!.ability.contains("TCM")) {
                recordData?.setEncryptMode(3.toString())
                tcmMode = 3
            }
            playDevProxy.tcmEncrypt = tcmMode == 3
            // TLS is turned on only when the stored play parameters ask for it. It is off when
            // playParameter is null.
            device!!.setTlsEnable(playDevProxy.playParameter != null && playDevProxy.playParameter!!.isTlsEnable())
            LCLogger.d(PlayDevProxy.TAG, "PlayBackByFileRunnable forceMts:$forceMts")
            // A null here means the fallback path below. That happens when MTS is forced or when
            // the P2P lookup finds no address.
            var rtspAddress = if (!forceMts) {
                // Either PBSV ability gives server type 1. All other devices use 0.
                val serverType = if (device!!.ability.contains("PBSV1")) 1 else if (device!!.ability.contains("PBSV2")) 1 else 0
                getP2PPlayAddress(
                    token, deviceId, tcmMode, fileId,
                    serverType, device!!
                )
            } else {
                null
            }
            if (RunnableRest.getBreakPoint(breakPoint)) {
                return
            }
            // The log keeps only the part of the address before '?', so the query part is not
            // written to the log.
            LCLogger.d(
                PlayDevProxy.TAG,
                "PlayBackByFileRunnable rtspAddress:" + rtspAddress?.substringBefore('?') + "  ,platForm" + device!!.platForm
            )
            // This is computed before the fallback, so only an address that came straight from the
            // P2P lookup counts as P2P.
            val directP2P = rtspAddress != null
            if (rtspAddress == null) {
                if (device!!.streamInfo != null) {
                    // The optimize flag in the report records whether the stream-info path was
                    // used (true) or the playback-path request (false).
                    recordData?.setOptimize(true)
                    // The server parameter is built from the device's stream address, and
                    // getRtspUrl uses it with the "first" and -1 arguments.
                    val param: String = com.lorreno.opensdk.media.rest.RunnableRest.createServerParam(device!!.streamInfo.streamAddr)
                    rtspAddress =
                        getRtspUrl(device!!, token, deviceId, param, "first", -1)
                } else {
                    recordData?.setOptimize(false)
                    // Clearing playParameter means a later limit-code result cannot route this
                    // playback again, and replay and TLS no longer apply to it.
                    playDevProxy.playParameter = null
                    // An empty file ID falls back to a time range path with the start and end
                    // times formatted by the pattern shown.
                    var url = if (TextUtils.isEmpty(fileId)) {
                        val dateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())
                        val startDate: String = dateFormat.format(Date(startTime))
                        val endDate: String = dateFormat.format(Date(endTime))
                        "/playback/$channelId/$startDate-$endDate"
                    } else {
                        "/playback/$fileId"
                    }
                    // Suffixes are added in a fixed order. For example, file "abc" on an encrypted
                    // PBSV2 device with TCM gives "/playback/abc/encrypt/PBSV1/TCM".
                    if (device!!.isEncrypt) url = "$url/encrypt"
                    if (device!!.ability.contains("PBSV1")) {
                        url = "$url/PBSV1"
                    } else if (device!!.ability.contains("PBSV2")) {
                        url = "$url/PBSV1"
                    }
                    if (device!!.ability.contains("TCM")) {
                        url = "$url/TCM"
                    }
                    rtspAddress = getPlayAddress(
                        device!!, url, token, deviceId,
                        false, "first", -1, device!!.productId
                    )
                }
                if (RunnableRest.getBreakPoint(breakPoint)) return
                // This fails on a lookup error or on an empty address. The report also records the
                // private flag and the MTS stream type.
                if (mErrorCode != "0" || TextUtils.isEmpty(rtspAddress)) {
                    LCLogger.e(PlayDevProxy.TAG, "PlayBackByFileRunnable get playBack address failed")
                    recordData?.setEndTime(System.currentTimeMillis().toString())
                    recordData?.setCode(mErrorCode)
                    val consume: Long = (recordData?.getEndTime() ?: "0")
                        .toLong() - (recordData?.getBeginTime() ?: "0").toLong()
                    recordData?.setConsume(consume.toString())
                    recordData?.setPrivate(
                        device!!.ability.contains("PBSV1") || device!!.ability.contains("PBSV2")
                    )
                    recordData?.setStreamType("MTS")
                    if (playDevProxy.weakPlayWindow?.get() != null) {
                        recordData!!.setLinkCatchUpCost(playDevProxy.playManager.getLinkCatchUpCost())
                        recordData!!.setStreamSourceSwitchCost(playDevProxy.playManager.getStreamSourceSwitchCost())
                    }
                    com.lorreno.opensdk.media.rest.RunnableRest.ReportDataList.getInstance().saveData(recordData)
                    // An empty address with error code "0" is reported as "-999", so the listener
                    // never gets a "0" failure code.
                    playDevProxy.onPlayFail(
                        if (TextUtils.isEmpty(rtspAddress) && mErrorCode == "0") "-999" else mErrorCode, mErrorMsg, 99
                    )
                    return
                }
            }

            // On replay the decrypt key is used as login password
            var loginPassword = device!!.devLoginPassword
            // The login password is chosen here, before the key derivation below, so in a replay
            // it is the decrypt key as it was passed in.
            if (playDevProxy.playParameter != null && playDevProxy.playParameter!!.isReplay()) {
                loginPassword = decryptKey
            }
            if (rtspAddress != null) {
                // For platForm 2, the key becomes the lowercase MD5 hex of decryptKey run through
                // Encrypter. outLength starts at the 1024-byte buffer size, and the computed
                // length is written back into it. If computeSecretKey fails, the run reports "-999".
                if (device!!.platForm == 2) {
                    try {
                        val md5Key = MD5Utils.getMD5(decryptKey).lowercase(Locale.getDefault())
                        val encrypter = Encrypter()
                        encrypter.initEncrypter(0)
                        val outKey = ByteArray(1024)
                        val outLength = intArrayOf(1024)
                        if (!encrypter.computeSecretKey(md5Key, outKey, outLength)) {
                            LCLogger.e("key", "computeSecretKey failed")
                            encrypter.destroyEncrypter()
                            playDevProxy.onPlayFail("-999", mErrorMsg, 99)
                            return
                        }
                        encrypter.destroyEncrypter()
                        // Only the first outLength[0] bytes that computeSecretKey wrote are kept,
                        // and they are decoded as UTF-8 to form the new key.
                        val realKey = ByteArray(outLength[0])
                        System.arraycopy(outKey, 0, realKey, 0, outLength[0])
                        decryptKey = String(realKey, Charsets.UTF_8)
                    } catch (e: NoSuchAlgorithmException) {
                        e.printStackTrace()
                    }
                } else {
                    // On platForm 3 or 4, encryptMode 1 turns the key into its lowercase MD5 hex.
                    // Any other mode replaces the key with the device ID. Other platForm values
                    // keep the key as it is.
                    if (device!!.platForm == 3 || device!!.platForm == 4) {
                        if (device!!.encryptMode == 1) {
                            try {
                                decryptKey = MD5Utils.getMD5(decryptKey)
                                decryptKey = decryptKey.lowercase(Locale.getDefault())
                            } catch (e: NoSuchAlgorithmException) {
                                e.printStackTrace()
                            }
                        } else {
                            decryptKey = deviceId
                        }
                    }
                }

                // Which PlayerParam constructor is used depends on the PBSV abilities and on
                // directP2P. The report's private flag and stream type follow the same choice.
                val playerParam: PlayerParam

                if (device!!.ability.contains("PBSV1")
                    || device!!.ability.contains("PBSV2")
                ) {
                    recordData?.setPrivate(true)
                    // For PBSV devices, the P2P and MTS forms pass the same arguments, including
                    // the device ID and salt. Only the stream type in the report differs.
                    if (directP2P) {
                        recordData?.setStreamType("P2P")
                        playerParam = PlayerParam(
                            true, rtspAddress,
                            device!!.devLoginName, loginPassword, tcmMode,
                            decryptKey, speed, deviceId,
                            "", 0, "",
                            device!!.isTlsEnable, device!!.salt
                        )
                    } else {
                        recordData?.setStreamType("MTS")
                        playerParam = PlayerParam(
                            true, rtspAddress, device!!.devLoginName, loginPassword, tcmMode,
                            decryptKey, speed, deviceId, "", 0, "",
                            device!!.isTlsEnable, device!!.salt
                        )
                    }
                } else {
                    // For other devices, P2P passes the login name, password and TLS flag, while
                    // MTS passes only the address, tcmMode, key and speed.
                    recordData?.setPrivate(false)
                    if (directP2P) {
                        recordData?.setStreamType("P2P")
                        playerParam = PlayerParam(
                            true,
                            rtspAddress,
                            device!!.devLoginName,
                            loginPassword,
                            tcmMode,
                            decryptKey,
                            speed,
                            device!!.isTlsEnable)
                    } else {
                        recordData?.setStreamType("MTS")
                        playerParam = PlayerParam(true, rtspAddress, tcmMode, decryptKey, speed)
                    }
                }
                // The context made by playDevRecord, or replaced by stopDevRecord, is attached so
                // the request carries that playback's context.
                playerParam.setContext(playDevProxy.mContext)
                // p2pMode must be set before playing, because isP2PMax reads it when the result
                // event for this play arrives.
                playDevProxy.p2pMode = directP2P
                LCLogger.d(PlayDevProxy.TAG, "PlayBackByFileRunnable play")
                // The file path starts the window with playAsync and uses the speed field. The
                // time path below uses play with speed 0.0.
                window.playAsync(playerParam.toJsonString())
            } else {
                playDevProxy.onPlayFail(
                    mErrorCode,
                    mErrorMsg, 99
                )
            }
        }

        /**
         * The Device is stored at once. That is why run goes straight to the stream-info branch
         * when the routing runnable supplies one.
         */
        init {
            this.device = device
            this.weakWindow = WeakReference<PlayWindow?>(playWindow)
            this.token = token
            this.deviceId = deviceID
            this.decryptKey = decryptKey
            channelId = ch
            fileId = recordId
            this.startTime = startTime
            this.endTime = endTime
            this.speed = speed
            this.opt = opt
            forceMts = mts
            this.playToken = playToken
        }
    }

    /**
     * Plays a time range of a channel. It formats the start and end, resolves the device the same
     * way as the file runnable and has its own Easy4ip P2P lookup. It starts the window with the
     * blocking play call.
     */
    class PlayBackByTimeRunnable(
        private val playDevProxy: PlayDevProxy,
        private val recordData: DeviceRecordData?, playWindow: PlayWindow,
        token: String, deviceID: String,
        decryptKey: String, ch: Int,
        startTime: Long, endTime: Long,
        streamId: Int, showTime: Boolean,
        mts: Boolean, playToken: String?,
        device: Device
    ) : com.lorreno.opensdk.media.rest.RunnableRest() {
        private val token: String
        private val deviceId: String
        private var decryptKey: String
        private val channelId: Int
        private val startTime: Long
        private val endTime: Long
        private val streamId: Int
        /**
         * Set from the constructor's showTime argument. It decides whether the status lookup is
         * given the time range path or an empty path.
         */
        private val useTimePath: Boolean
        private val forceMts: Boolean
        private val playToken: String?
        private var device: Device? = null
        private val weakWindow: WeakReference<PlayWindow?>
        /**
         * Same steps as PlayBackByFileRunnable.run, with a time range in place of a file ID.
         * Easy4ip devices get their own P2P lookup and skip the server fallback.
         */
        override fun run(breakPoint: Long) {
            // Both times are formatted in the default locale and time zone with underscores
            // between fields. The same strings are used in the stream info, the lookup path and
            // the record ID.
            val dateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())
            val startDate: String = dateFormat.format(Date(startTime))
            val endDate: String = dateFormat.format(Date(endTime))
            // The dates are formatted before the window check. If the window is gone, the run
            // stops without touching the report.
            val window = weakWindow.get() ?: return
            recordData?.setRecordType("time")
            recordData?.setRecordId("$startDate-$endDate")
            LCLogger.d(
                PlayDevProxy.TAG,
                "PlayBackByTime  startTime:" + startTime + "  start:" + startDate + " device:" + device
            )
            if (device != null) {
                if (device!!.streamInfo != null) {
                    initStreamInfo(startDate, endDate)
                }
            } else {
                if (playToken != null && playToken.length > 0 && com.lorreno.opensdk.media.rest.RunnableRest.checkPlayTokenKey(token)) {
                    val key: String? = LCOpenSDK_Strore.getInstance().getKey(token)
                    if (key != null && key.length > 0) {
                        device =
                            LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(playToken, deviceId, key)
                    }
                }
                // When useTimePath is set, the lookup gets "/playback/<channel>/<start>-<end>".
                // Otherwise it gets an empty path.
                if (device == null || device!!.streamInfo == null) {
                    device = getDeviceStatus(
                        token, deviceId,
                        if (useTimePath) "/playback/$channelId/$startDate-$endDate" else ""
                    )
                    if (RunnableRest.getBreakPoint(breakPoint)) return
                    if (mErrorCode != "0") {
                        LCLogger.e(
                            PlayDevProxy.TAG,
                            "PlayBackByTimeRunnable get DeviceInfo failed"
                        )
                        recordData?.setEndTime(System.currentTimeMillis().toString())
                        recordData?.setCode(mErrorCode)
                        val consume: Long = (recordData?.getEndTime() ?: "0").toLong() - (recordData?.getBeginTime() ?: "0").toLong()
                        recordData?.setConsume(consume.toString())
                        if (playDevProxy.weakPlayWindow?.get() != null) {
                            recordData!!.setLinkCatchUpCost(playDevProxy.playManager.getLinkCatchUpCost())
                            recordData!!.setStreamSourceSwitchCost(playDevProxy.playManager.getStreamSourceSwitchCost())
                        }
                        com.lorreno.opensdk.media.rest.RunnableRest.ReportDataList.getInstance().saveData(recordData)
                        playDevProxy.onPlayFail(
                            mErrorCode,
                            mErrorMsg, 99
                        )
                        return
                    } else if (device!!.streamInfo != null) {
                        // After a successful lookup, only the stream ID is written into the stream
                        // info here, unlike the file path, which writes the channel.
                        device!!.streamInfo.streamId = streamId.toString() + ""
                    }
                } else {
                    initStreamInfo(startDate, endDate)
                }
            }
            recordData?.setEncryptMode(0.toString())
            var tcmMode = if (device!!.isEncrypt || device!!.isEasy4ipDevice) {
                recordData?.setEncryptMode(1.toString())
                1
            } else 0
            if (device!!.ability.contains("TCM")) {
                recordData?.setEncryptMode(3.toString())
                tcmMode = 3
            }
            playDevProxy.tcmEncrypt = tcmMode == 3
            device!!.setTlsEnable(playDevProxy.playParameter != null && playDevProxy.playParameter!!.isTlsEnable())
            LCLogger.d(PlayDevProxy.TAG, "PlayBackByTime forceMts:$forceMts")
            // The P2P lookup is skipped when MTS is forced. Otherwise non-Easy4ip devices use the
            // channel and time lookup with server type 1 for either PBSV ability.
            var rtspAddress = if (!forceMts) {
                // For Easy4ip devices, a found P2P address also sets p2pEasy4ipFound.
                if (!device!!.isEasy4ipDevice) {
                    getP2PPlayAddress(
                        token,
                        deviceId,
                        channelId,
                        device!!.isEncrypt,
                        false,
                        tcmMode,
                        streamId,
                        startDate,
                        endDate,
                        if (device!!.ability.contains("PBSV1")) 1 else if (device!!.ability.contains("PBSV2")) 1 else 0, device!!
                    )
                } else {
                    getEasy4ipP2pPlayAddress(token, deviceId, channelId, startDate, endDate, device!!).also {
                        if (it != null) playDevProxy.p2pEasy4ipFound = true
                    }
                }
            } else {
                null
            }
            if (RunnableRest.getBreakPoint(breakPoint)) {
                return
            }
            LCLogger.d(
                PlayDevProxy.TAG, "PlayBackByTime rtspAddress00000:" + rtspAddress?.substringBefore('?') + "   ,platForm" + device!!.platForm)

            val directP2P: Boolean
            // Easy4ip devices skip this fallback, and directP2P is true for them.
            if (rtspAddress == null && !device!!.isEasy4ipDevice) {
                // This is the same two-way fallback as the file path: the stream-info request when
                // stream info exists, otherwise a playback path that also clears playParameter.
                if (device!!.streamInfo != null) {
                    recordData?.setOptimize(true)
                    val param: String = com.lorreno.opensdk.media.rest.RunnableRest.createServerParam(device!!.streamInfo.streamAddr)
                    rtspAddress =
                        getRtspUrl(device!!, token, deviceId, param, "first", -1)
                } else {
                    recordData?.setOptimize(false)
                    playDevProxy.playParameter = null
                    // The path is always time-based, and its suffixes follow the same order as in
                    // the file path.
                    var url = "/playback/$channelId/$startDate-$endDate"
                    if (device!!.isEncrypt) url = "$url/encrypt"
                    if (device!!.ability.contains("PBSV1")) {
                        url = "$url/PBSV1"
                    } else if (device!!.ability.contains("PBSV2")) {
                        url = "$url/PBSV1"
                    }
                    if (device!!.ability.contains("TCM")) {
                        url = "$url/TCM"
                    }
                    rtspAddress = getPlayAddress(
                        device!!, url, token, deviceId,
                        false, "first", -1, device!!.productId
                    )
                }
                if (RunnableRest.getBreakPoint(breakPoint)) {
                    return
                }
                // The failure handling matches the file path, including "-999" for an empty
                // address with code "0".
                if (mErrorCode != "0" || TextUtils.isEmpty(rtspAddress)) {
                    LCLogger.e(
                        PlayDevProxy.TAG,
                        "PlayBackByTimeRunnable get play address failed"
                    )
                    recordData?.setEndTime(System.currentTimeMillis().toString())
                    recordData?.setCode(mErrorCode)
                    recordData?.setConsume(
                        ((recordData.getEndTime() ?: "0")
                            .toLong() - (recordData.getBeginTime() ?: "0").toLong()).toString()
                    )
                    recordData?.setPrivate(
                        device!!.ability.contains("PBSV1")
                                || device!!.ability.contains("PBSV2")
                    )
                    recordData?.setStreamType("MTS")
                    if (playDevProxy.weakPlayWindow?.get() != null) {
                        recordData!!.setLinkCatchUpCost(playDevProxy.playManager.getLinkCatchUpCost())
                        recordData!!.setStreamSourceSwitchCost(playDevProxy.playManager.getStreamSourceSwitchCost())
                    }
                    com.lorreno.opensdk.media.rest.RunnableRest.ReportDataList.getInstance().saveData(recordData)
                    playDevProxy.onPlayFail(
                        if (TextUtils.isEmpty(rtspAddress) && mErrorCode == "0") "-999" else mErrorCode, mErrorMsg, 99
                    )
                    return
                }
                // Only addresses reached through the fallback count as non-P2P.
                directP2P = false
            } else {
                // Reached with a P2P address, or for an Easy4ip device whose lookup found nothing.
                // In that Easy4ip case the address is still null, so the run fails below without
                // saving the report.
                directP2P = true
            }
            LCLogger.d(
                PlayDevProxy.TAG,
                "PlayBackByTime rtspAddress11111:" + rtspAddress?.substringBefore('?') + "   ,platForm" + device!!.platForm
            )

            if (rtspAddress != null) {
                // The key is derived per platForm exactly as in the file path. A computeSecretKey
                // failure reports "-999".
                if (device!!.platForm == 2) {
                    try {
                        val md5Key = MD5Utils.getMD5(decryptKey).lowercase(Locale.getDefault())
                        val encrypter = Encrypter()
                        encrypter.initEncrypter(0)
                        val outKey = ByteArray(1024)
                        val outLength = intArrayOf(1024)
                        if (!encrypter.computeSecretKey(md5Key, outKey, outLength)) {
                            LCLogger.e("key", "computeSecretKey failed")
                            encrypter.destroyEncrypter()
                            playDevProxy.onPlayFail("-999", mErrorMsg, 99)
                            return
                        }
                        encrypter.destroyEncrypter()
                        val realKey = ByteArray(outLength[0])
                        System.arraycopy(outKey, 0, realKey, 0, outLength[0])
                        decryptKey = String(realKey, Charsets.UTF_8)
                    } catch (e: NoSuchAlgorithmException) {
                        e.printStackTrace()
                    }
                } else {
                    if (device!!.platForm == 3 || device!!.platForm == 4) {
                        if (device!!.encryptMode == 1) {
                            try {
                                decryptKey = MD5Utils.getMD5(decryptKey)
                                decryptKey = decryptKey.lowercase(Locale.getDefault())
                            } catch (e: NoSuchAlgorithmException) {
                                e.printStackTrace()
                            }
                        } else {
                            decryptKey = deviceId
                        }
                    }
                }

                // On replay the decrypt key is used as login password
                var loginPassword = device!!.devLoginPassword
                // Here the password is chosen after the key derivation, so in a replay it is the
                // derived key, not the raw one as in the file path.
                if (playDevProxy.playParameter != null && playDevProxy.playParameter!!.isReplay()) {
                    loginPassword = decryptKey
                }

                // The PlayerParam choice matches the file path, but the speed argument is always
                // 0.0.
                val playerParam: PlayerParam
                if (device!!.ability.contains("PBSV1")
                    || device!!.ability.contains("PBSV2")
                ) {
                    recordData?.setPrivate(true)
                    if (directP2P) {
                        recordData?.setStreamType("P2P")
                        playerParam = PlayerParam(
                            true, rtspAddress,
                            device!!.devLoginName, loginPassword, tcmMode,
                            decryptKey, 0.0, deviceId,
                            "", 0, "",
                            device!!.isTlsEnable, device!!.salt
                        )
                    } else {
                        recordData?.setStreamType("MTS")
                        playerParam = PlayerParam(
                            true, rtspAddress, device!!.devLoginName, loginPassword, tcmMode,
                            decryptKey, 0.0, deviceId, "", 0, "",
                            device!!.isTlsEnable, device!!.salt
                        )
                    }
                } else {
                    recordData?.setPrivate(false)
                    if (directP2P) {
                        recordData?.setStreamType("P2P")
                        playerParam = PlayerParam(
                            true,
                            rtspAddress,
                            device!!.devLoginName,
                            loginPassword,
                            tcmMode,
                            decryptKey,
                            0.0,
                            device!!.isTlsEnable)
                    } else {
                        recordData?.setStreamType("MTS")
                        playerParam = PlayerParam(true, rtspAddress, tcmMode, decryptKey, 0.0)
                    }
                }
                playDevProxy.p2pMode = directP2P
                playerParam.setContext(playDevProxy.mContext)
                LCLogger.d(PlayDevProxy.TAG, "isP2p:" + directP2P)
                // This calls play rather than playAsync, so it runs on this task's thread until
                // the window returns.
                window.play(playerParam.toJsonString())
            } else {
                // This runs for the Easy4ip no-address case described above. It reports the
                // current error code without saving the report.
                playDevProxy.onPlayFail(
                    mErrorCode,
                    mErrorMsg, 99
                )
            }
        }

        /**
         * Rewrites the stream info in place for a by-time request, with the formatted times,
         * stream and channel. Its encrypt values are written in the same override order as the
         * file version.
         */
        private fun initStreamInfo(start: String, end: String) {
            var streamInfo: DeviceInfo.ResponseData.StreamInfo?
            LCLogger.d(PlayDevProxy.TAG, "PlayBackByTime initStreamInfo")
            if (device!!.streamInfo.also {
                    streamInfo = it
                } != null) {
                streamInfo!!.requestType = "playbackByTime"
                streamInfo!!.startTime = start
                streamInfo!!.endTime = end
                streamInfo!!.streamId = streamId.toString() + ""
                device!!.streamInfo.channelId = channelId.toString() + ""
                if (device!!.ability.contains("HSEncrypt")) {
                    streamInfo = device!!.streamInfo
                    streamInfo!!.encrypt = "1"
                    device!!.isEncrypt = true
                } else {
                    device!!.isEncrypt = false
                }
                if (device!!.ability.contains("PBSV1")) {
                    streamInfo = device!!.streamInfo
                    streamInfo!!.type = "PBSV1"
                    streamInfo!!.encrypt = "2"
                } else if (device!!.ability.contains("PBSV2")) {
                    streamInfo = device!!.streamInfo
                    streamInfo!!.type = "PBSV1"
                    streamInfo!!.encrypt = "2"
                }
                if (device!!.ability.contains("TCM")) {
                    streamInfo = device!!.streamInfo
                    streamInfo!!.encrypt = "3"
                }
            }
        }

        init {
            this.weakWindow = WeakReference<PlayWindow?>(playWindow)
            this.token = token
            this.deviceId = deviceID
            this.decryptKey = decryptKey
            this.channelId = ch
            this.startTime = startTime
            this.endTime = endTime
            this.streamId = streamId
            useTimePath = showTime
            this.forceMts = mts
            this.playToken = playToken
            this.device = device
        }
    }

    /**
     * Inner class that decides, on a worker task, whether a playback goes by file or by time. It
     * reads and saves the outer reportData and fails through the outer onPlayFail.
     */
    inner class PlayBackRoutingRunnable(
        deviceProxy: PlayDevProxy, playWindow: PlayWindow, token: String,
        deviceID: String, ch: Int, decryptKey: String, recordId: String,
        startTime: Long, endTime: Long,
        offsetTime: Int, definitionMode: Int, opt: Boolean,
        playToken: String?,
        mts: Boolean
    ) :
        com.lorreno.opensdk.media.rest.RunnableRest() {
        private val token: String
        private val deviceId: String
        private val channelId: Int
        private var decryptKey: String
        private val fileId: String
        private val startTime: Long
        private val endTime: Long
        private val offsetTime: Int
        /**
         * Filled from the definitionMode argument and passed on as the stream ID.
         */
        private val streamId: Int
        private val opt: Boolean
        private val playToken: String?
        private val forceMts: Boolean
        private val proxy: PlayDevProxy
        private val weakWindow: WeakReference<PlayWindow?>
        fun getChannelId(): Int {
            return channelId
        }

        fun getStreamId(): Int {
            return streamId
        }

        fun getDeviceId(): String {
            return deviceId
        }

        fun getEndTime(): Long {
            return endTime
        }

        fun getFileId(): String {
            return fileId
        }

        fun isForceMts(): Boolean {
            return forceMts
        }

        fun getOffsetTime(): Int {
            return offsetTime
        }

        fun getStartTime(): Long {
            return startTime
        }

        fun getDecryptKey(): String {
            return decryptKey
        }

        fun getPlayToken(): String? {
            return playToken
        }

        fun getToken(): String {
            return token
        }

        fun isOpt(): Boolean {
            return opt
        }

        fun setDecryptKey(decryptKey: String) {
            this.decryptKey = decryptKey
        }

        /**
         * The device comes from a play token when possible, otherwise from a status lookup. After
         * that, the product ID and TLS flag are applied, and exactly one file or time runnable is
         * queued.
         */
        override fun run(breakPoint: Long) {
            val window: PlayWindow = weakWindow.get() ?: return
            var device: Device? = null
            // This uses the same token checks as the play runnables. A missing key leaves device
            // null, which leads to the status lookup.
            if (playToken != null && playToken.length > 0 && com.lorreno.opensdk.media.rest.RunnableRest.checkPlayTokenKey(token)) {
                val key: String? = LCOpenSDK_Strore.getInstance().getKey(token)
                if (key != null && key.length > 0) {
                    device = LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(playToken, deviceId, key)
                }
            }
            if (device != null && device.streamInfo != null) {
                LCLogger.d(PlayDevProxy.TAG, "PlayBack routing new optimize...")
                device.streamInfo.channelId = channelId.toString() + ""
                device.streamInfo.streamId = streamId.toString() + ""
                // The start and end are written as millisecond strings. The by-file and by-time
                // runs later overwrite parts of this stream info in their own initStreamInfo.
                device.streamInfo.startTime = startTime.toString() + ""
                device.streamInfo.endTime = endTime.toString() + ""
            } else {
                // The lookup here always passes an empty path, unlike the play runnables, which
                // may pass a playback path.
                device = getDeviceStatus(token, deviceId, "")
                if (RunnableRest.getBreakPoint(breakPoint)) {
                    return
                }
                // A failed lookup saves the outer report and calls onPlayFail with source 99, and
                // nothing is queued.
                if (mErrorCode != "0") {
                    LCLogger.e(
                        PlayDevProxy.TAG,
                        "PlayBackRunnableEx get DeviceInfo failed"
                    )
                    reportData?.setEndTime(System.currentTimeMillis().toString())
                    reportData?.setCode(mErrorCode)
                    val consume: Long = (reportData?.getEndTime() ?: "0")
                        .toLong() - (reportData?.getBeginTime() ?: "0").toLong()
                    reportData?.setConsume(consume.toString())
                    if (this@PlayDevProxy.weakPlayWindow?.get() != null) {
                        reportData!!.setLinkCatchUpCost(this@PlayDevProxy.playManager.linkCatchUpCost)
                        reportData!!.setStreamSourceSwitchCost(this@PlayDevProxy.playManager.streamSourceSwitchCost)
                    }
                    com.lorreno.opensdk.media.rest.RunnableRest.ReportDataList.getInstance().saveData(reportData)
                    this@PlayDevProxy.onPlayFail(
                        mErrorCode,
                        mErrorMsg, 99
                    )
                    return
                }
            }
            var productId: String? = null
            if (proxy.playParameter != null) {
                productId = proxy.playParameter!!.getProductId()
            }
            // device is not null here: it is either the token result with stream info or the
            // result of a successful lookup.
            device!!.productId = productId
            device.setTlsEnable(
                proxy.playParameter != null && proxy.playParameter!!.isTlsEnable()
            )
            // Multi-channel recordings are played by time, the others by file
            if (!device.isEasy4ipDevice && (proxy.reportData == null || !proxy.reportData!!.isMultiFlag())) {
                // The constructor's speed slot receives offsetTime converted to Double. The
                // routing's forceMts flag and the resolved device are passed on unchanged.
                val fileRunnable = PlayBackByFileRunnable(
                    proxy, reportData, window,
                    token, deviceId, decryptKey,
                    channelId, fileId, offsetTime.toDouble(),
                    opt, forceMts, playToken, device, startTime, endTime
                )
                RunnableRest.addTask(
                    fileRunnable,
                    "${window.handle}PlayWindow",
                    1,
                    0
                )
                return
            }
            // opt is passed as showTime, so it decides whether the time runnable's status lookup
            // uses the time range path.
            val timeRunnable = PlayBackByTimeRunnable(
                proxy,
                reportData,
                window,
                token,
                deviceId,
                decryptKey,
                channelId,
                startTime,
                endTime,
                streamId,
                opt,
                forceMts,
                playToken,
                device
            )
            RunnableRest.addTask(
                timeRunnable,
                "${window.handle}PlayWindow",
                1, 0
            )
        }

        /**
         * The proxy is stored explicitly and also passed on to the file and time runnables it
         * creates.
         */
        init {
            this.proxy = deviceProxy
            this.weakWindow = WeakReference<PlayWindow?>(playWindow)
            this.token = token
            this.deviceId = deviceID
            this.channelId = ch
            this.decryptKey = decryptKey
            fileId = recordId
            this.startTime = startTime
            this.endTime = endTime
            this.offsetTime = offsetTime
            this.opt = opt
            this.playToken = playToken
            this.streamId = definitionMode
            forceMts = mts
        }
    }

    /**
     * Runs on the main thread. With no listener set, every event is dropped, including result
     * events, so no re-routing or report saving happens then.
     */
    internal fun switchMainThread(message: Any?) {
        val playListener = this.playListener
        if (playListener != null) {
            // Result events go through onPlayerResult, which may fail the playback or route it
            // again. Every other event type maps to one listener callback.
            if (message is PlayerResultEvent) {
                onPlayerResult(
                    message.getContext(),
                    message.getCode(),
                    message.getResultSource()
                )
            } else if (message is ResolutionChangedEvent) {
                playListener.onResolutionChanged(
                    winID,
                    message.getWidth(),
                    message.getHeight()
                )
            } else if (message is PlayBeganEvent) {
                // On a began event, the state and the startup report are updated before the
                // listener's onPlayBegin is called.
                playState = "PLAYING"
                onPlayerResultSuccessForReport()
                playListener.onPlayBegin(
                    winID,
                    message.getContext()
                )
            } else if (message is RecordStopEvent) {
                playListener.onRecordStop(
                    winID,
                    message.getContext(),
                    message.getError()
                )
            } else if (message is ReceiveDataEvent) {
                playListener.onReceiveData(
                    winID,
                    message.getContext(),
                    message.getLen()
                )
            } else if (message is StreamCallbackEvent) {
                playListener.onStreamCallback(
                    winID,
                    message.getContext(),
                    message.getData(),
                    message.getLen()
                )
            } else if (message is ProgressStatusEvent) {
                playListener.onProgressStatus(
                    winID,
                    message.getContext(),
                    message.getLogMessage()
                )
            } else if (message is StreamLogInfoEvent) {
                playListener.onStreamLogInfo(
                    winID,
                    message.getContext(),
                    message.getLogMessage()
                )
            } else if (message is ConnectInfoConfigEvent) {
                playListener.onConnectInfoConfig(
                    winID,
                    message.getContext(),
                    message.getRequestId(),
                    message.getIp(),
                    message.getLocalPort(),
                    message.getRemotePort()
                )
            } else if (message is PlayFinishedEvent) {
                playListener.onPlayFinished(
                    winID,
                    message.getContext()
                )
            } else if (message is PlayerTimeEvent) {
                playListener.onPlayTime(
                    winID,
                    message.getContext(),
                    message.getPlayTime()
                )
            } else if (message is AssistFrameInfoEvent) {
                playListener.onAssistFrameInfo(
                    winID, message.getAssistFrameInfo()
                )
            }
        }
    }

    /**
     * Observer entry point for player events. arg is handed to switchMainThread on the main
     * thread, and the type checks there decide what happens.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            switchMainThread(arg)
        } else {
            handler.post { switchMainThread(arg) }
        }
    }

    /**
     * Replaces any earlier listener. Callbacks already posted read the field when they run.
     */
    override fun setPlayListener(playListener: LCOpenSDK_PlayBackListener) {
        this.playListener = playListener
    }

    companion object {
        const val TAG = "LCOpenSDK_PlayDevProxy"
    }
}
