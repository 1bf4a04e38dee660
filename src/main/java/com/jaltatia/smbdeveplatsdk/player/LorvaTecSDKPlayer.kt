/*
 * Wraps one native player for a single device channel. It holds a native handle from initNative
 * and a play handle returned by each successful preview or playback start. Most control methods
 * pass these handles straight to native functions. The private on...Callback methods only log and
 * post work to the main thread, which then sends status changes to the PlayerCallback's dispatcher
 * coroutines. The render manager's playersByRender map links the current play handle to this
 * player's PlayerHolder, and the entry is moved whenever playHandle changes. release must come
 * last: it zeroes nativeHandle, and any callback handled after that is dropped.
 */
package com.jaltatia.smbdeveplatsdk.player

import app.support.Logger
import media.MediaType
import stream.TalkMode
import stream.StreamQuality
import android.os.Handler
import android.os.Looper
import com.jaltatia.render.TPRenderManager
import com.jaltatia.smbdeveplatsdk.bean.PlayerAllStatus
import com.jaltatia.smbdeveplatsdk.bean.PlayerTalkStatus
import player.view.PlayerHolder
import playercallback.PlayerCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import smb.player.session.SnapshotResultNotifier
import smb.player.session.QualityUpdater
import smb.player.session.RecordDurationNotifier
import smb.player.session.RecordFinishNotifier
import smb.player.session.PlayTimeUpdater
import smb.player.session.TalkStatusUpdater
import smb.player.session.VolumeUpdater
import renderer.RenderManagerHolder
import runnables.NvrTalkCallbackTask

class LorvaTecSDKPlayer(qrCode: String, mac: String, channelId: Int) {
    /**
     * Becomes 0 once release has run. handlePlayerCallback checks for 0 to drop callbacks that
     * were queued or arrive after deInitNative.
     */
    private var nativeHandle: Long
    /**
     * Stays 0 until a preview or playback start returns a non-zero render handle. From then on it
     * names the current stream, is passed to most native calls, and filters out stale render
     * callbacks.
     */
    internal var playHandle = 0L
    /**
     * Stored in playersByRender under playHandle. An identity (===) comparison with this holder
     * decides which map entries belong to this player.
     */
    private val renderCallback: PlayerHolder
    /**
     * Bound to the main looper, so all callback handling runs on the main thread in posting order.
     * release clears its queue.
     */
    @JvmField internal val mainHandler: Handler
    /**
     * Null until assigned from outside, and null again after release. Every dispatch path checks
     * it before use.
     */
    internal var callback: PlayerCallback? = null

    init {
        // initNative must run first, because every other method passes nativeHandle to native
        // code.
        nativeHandle = initNative(qrCode, mac, channelId)
        mainHandler = Handler(Looper.getMainLooper())
        renderCallback = PlayerHolder(this)
    }

    /**
     * 获取播放器所有的状态, 包含播放状态, 录像状态, 音量等状态
     */
    fun getPlayerStatus(): PlayerAllStatus? {
        // Queries the current playHandle with isDetail=false. The result may be null, and callers
        // then skip the update.
        return getPlayerStatusNative(nativeHandle, playHandle, false)
    }

    /**
     * 开启预览
     */
    fun startPreviewStream(
        streamUrl: String,
        streamVersion: String,
        relayVersion: String,
        resolution: StreamQuality
    ) {
        // resolution.value goes to the native streamType parameter. A return of 0 leaves
        // playHandle and the render map untouched.
        val renderHandle = startPreview(
            nativeHandle,
            streamUrl,
            streamVersion,
            relayVersion,
            resolution.value,
        )
        Logger.verbose("startPreview", "RH: $renderHandle, cur: $playHandle")
        if (renderHandle != 0L) {
            // 将渲染回调从旧的播放句柄迁移到新的播放句柄
            val renderManager: TPRenderManager = RenderManagerHolder.manager
            val renderCallbacks = renderManager.playersByRender
            // The old entry is removed only if it still points to this holder, so an entry under
            // that key that now holds another holder is left alone.
            if (renderCallbacks[playHandle] === renderCallback) {
                renderCallbacks.remove(playHandle)
            }
            // playHandle is set before registering, so a callback carrying the new renderHandle
            // passes the playHandle filter in handlePlayerCallback.
            playHandle = renderHandle
            renderManager.playersByRender[renderHandle] = renderCallback
            // Pushes one status at once, so the listener sees the new stream without waiting for a
            // native callback.
            getPlayerStatus()?.let {
                callback?.updatePlayerStatus(it)
            }
        }
    }

    /**
     * 开启回放
     */
    fun startPlaybackStream(
        userId: Int,
        streamUrl: String,
        streamVersion: String,
        relayVersion: String,
        startTime: Long,
        endTime: Long,
        eventTypes: IntArray?,
        speed: Int,
        speedStep: Int,
    ) {
        // userId is sent as a string in the native channelId slot (for example 3 becomes "3"), and
        // eventTypes goes to the slot named deviceId.
        val renderHandle = startPlayback(
            nativeHandle,
            userId.toString(),
            streamUrl,
            streamVersion,
            relayVersion,
            startTime,
            endTime,
            eventTypes,
            speed,
            speedStep,
        )
        // A return of 0 keeps the previous stream registration. Otherwise the same handle
        // migration as in startPreviewStream follows.
        if (renderHandle == 0L) return
        // 将渲染回调从旧的播放句柄迁移到新的播放句柄
        val renderManager: TPRenderManager = RenderManagerHolder.manager
        val renderCallbacks = renderManager.playersByRender
        if (renderCallbacks[playHandle] === renderCallback) {
            renderCallbacks.remove(playHandle)
        }
        playHandle = renderHandle
        renderManager.playersByRender[renderHandle] = renderCallback
        getPlayerStatus()?.let {
            callback?.updatePlayerStatus(it)
        }
    }

    /**
     * 更新回放事件类型
     */
    fun updatePlaybackEventType(eventTypes: IntArray?) {
        // Passes force=false, and only nativeHandle identifies the player; no playHandle is sent.
        updatePlaybackEventTypeNative(nativeHandle, eventTypes, false)
    }

    /**
     * 停止播放
     */
    fun stopPlayback() {
        stop(nativeHandle, playHandle)
    }

    /**
     * 暂停播放
     */
    fun pausePlayback() {
        pause(nativeHandle, playHandle)
    }

    /**
     * 恢复播放
     */
    fun resumePlayback() {
        resume(nativeHandle, playHandle)
    }

    /**
     * 回放跳转到指定时间
     */
    fun seekTo(seekTime: Long) {
        // Like changeSpeed, this sends only nativeHandle and not playHandle.
        seekTime(nativeHandle, seekTime)
    }

    /**
     * 设置回放速度
     */
    fun changeSpeed(speed: Int, speedStep: Int) {
        setSpeed(nativeHandle, speed, speedStep)
    }

    /**
     * 更改音量
     */
    fun changeVolume(volume: Float) {
        setVolume(nativeHandle, playHandle, volume)
    }

    /**
     * 截屏
     */
    fun takeSnapshot(path: String?): Boolean {
        // Returns the native call's Boolean directly. Saved pictures are reported separately
        // through the Picture branch of onMediaSaveCallback.
        return snapshot(nativeHandle, playHandle, path)
    }

    /**
     * 开始录像
     */
    fun startRecording(storagePath: String?) {
        startRecord(nativeHandle, playHandle, storagePath?.let { "file://$it" })
    }

    /**
     * 结束录像
     */
    fun stopRecording() {
        stopRecord(nativeHandle, playHandle)
    }

    /**
     * 开始侦听
     */
    fun startSpeaking() {
        // Always passes needDoubleChannel=false, and stopSpeaking matches it.
        startSpeak(nativeHandle, playHandle, false)
    }

    /**
     * 结束侦听
     */
    fun stopSpeaking() {
        stopSpeak(nativeHandle, playHandle, false)
    }

    /**
     * 开始对讲
     */
    fun restartTalk(
        talkUrl: String,
        talkMode: TalkMode,
        needHandfree: Boolean,
        talkChannelIds: ArrayList<Int>?,
        talkModuleTypes: ArrayList<Int>?
    ) {
        // Any existing talk session is stopped first, so startTalk always begins from a stopped
        // state on the current playHandle.
        stopTalkSession()
        startTalk(nativeHandle, talkUrl, playHandle, talkMode.value, talkChannelIds, talkModuleTypes, false, needHandfree)
    }

    /**
     * 只结束对讲
     */
    fun stopTalkSession() {
        stopTalk(nativeHandle, playHandle, false)
    }

    /**
     * 结束音视频通话
     */
    fun stopTalking() {
        // Calls stopTalk twice, first with lock=true and then with lock=false. stopTalkSession
        // makes only the false call.
        stopTalk(nativeHandle, playHandle, true)
        stopTalk(nativeHandle, playHandle, false)
    }

    /**
     * 释放资源
     */
    fun release() {
        // Removes every entry whose value is this holder, not just the one under playHandle. That
        // also clears keys left by earlier streams.
        val iterator = RenderManagerHolder.manager.playersByRender.entries.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().value === renderCallback) {
                iterator.remove()
            }
        }
        // Clearing callback first means a main-thread task that still runs finds no listener to
        // notify.
        callback = null
        Logger.verbose("playerCallback", "release: removeCallbacksAndMessages")
        // Drops tasks posted so far. The second clear after deInitNative drops anything posted
        // while it ran.
        mainHandler.removeCallbacksAndMessages(null)

        // The guard lets release be called twice: the second call skips deInitNative.
        if (nativeHandle != 0L) {
            Logger.verbose("playerCallback", "release: deInitNative")
            deInitNative(nativeHandle)
            nativeHandle = 0L
        }
        Logger.verbose("playerCallback", "release: removeCallbacksAndMessages after deInit")
        mainHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * changeModule is a bit mask. For talk callbacks, bit 2 or bit 256 triggers a talk-status
         * read. Otherwise bit 32 sends play time, bit 128 sends volume, bit 8 or 64 sends
         * recording, bit 16 sends quality, and bit 2 sends full status. For example, 34 (32+2)
         * without talk sends play time and then full status.
         */
        internal fun handlePlayerCallback(me: LorvaTecSDKPlayer, isTalk: Boolean, changeModule: Int, renderHandle: Long) {
            // A posted callback can run after release. A nativeHandle of 0 means the native player
            // is gone, so nothing is queried.
            if (me.nativeHandle == 0L) {
                Logger.verbose("playerCallback", "player deInit && has remove runnable while still callback")
                return
            }
            if (isTalk) {
                if ((changeModule and 2) > 0 || (changeModule and 256) > 0) {
                    // Reads a fresh talk status with isMicrophone=false and launches
                    // TalkStatusUpdater in the dispatcher's scope.
                    val talkStatus = me.getTalkStatusNative(me.nativeHandle, false)
                    Logger.verbose("playerCallback", "talkStatus $talkStatus")
                    val callback = me.callback
                    if (callback != null) {
                        val dispatcher = callback.target
                        Logger.info(
                            dispatcher.tag,
                            "updateTalkStatus errorCode:" + talkStatus.finishReason + " [status]:" +
                                talkStatus.status + " [talkVolume]:" + talkStatus.talkVolume
                        )
                        dispatcher.scope.launch(block = TalkStatusUpdater(dispatcher, talkStatus, null) as suspend CoroutineScope.() -> Unit)
                    }
                }
                // Talk callbacks never reach the player-status handling below.
                return
            }
            // The status is read for the render handle named in the callback, which may differ
            // from playHandle.
            val status = me.getPlayerStatusNative(me.nativeHandle, renderHandle, false)
            if (status != null) {
                Logger.verbose("playerCallback", status.toString())
                // Stale streams are filtered out here, while renderHandle 0 counts as the current
                // stream. For example, after playHandle moves from 5 to 7, a late callback for 5
                // is dropped.
                if (renderHandle != 0L && renderHandle != me.playHandle) {
                    return
                }
                if ((changeModule and 32) > 0) {
                    val playTime = status.playTime
                    Logger.debug("LorvaTecSDKPlayer", "PlayTime: $playTime")
                    val callback = me.callback
                    if (callback != null) {
                        val dispatcher = callback.target
                        dispatcher.scope.launch(block = PlayTimeUpdater(dispatcher, playTime, null) as suspend CoroutineScope.() -> Unit)
                    }
                }
                if ((changeModule and 128) > 0) {
                    // playVolume is divided by 10, so 7 becomes 0.7. fakeSilent forces 0 whatever
                    // the stored volume.
                    val volume = if (status.fakeSilent) 0F else status.playVolume.toFloat().div(10)
                    val callback = me.callback
                    if (callback != null) {
                        val dispatcher = callback.target
                        Logger.debug(dispatcher.tag, "onVolumeChange $volume")
                        dispatcher.scope.launch(block = VolumeUpdater(dispatcher, volume, null) as suspend CoroutineScope.() -> Unit)
                    }
                }
                if ((changeModule and 8) > 0 || (changeModule and 64) > 0) {
                    val callback = me.callback
                    if (callback != null) {
                        val recording = status.isRecording
                        val recordDuration = status.recordDuration
                        val dispatcher = callback.target
                        Logger.info(dispatcher.tag, "onRecordChange recording:$recording recordDuration:$recordDuration")
                        // When recording is false, the change is only logged and nothing is
                        // dispatched.
                        if (recording) {
                            dispatcher.scope.launch(block = RecordDurationNotifier(dispatcher, recordDuration, null) as suspend CoroutineScope.() -> Unit)
                        }
                    }
                }
                if ((changeModule and 16) > 0) {
                    val callback = me.callback
                    if (callback != null) {
                        val quality = status.quality
                        val dispatcher = callback.target
                        Logger.debug(dispatcher.tag, "onQualityChange quality:$quality")
                        dispatcher.scope.launch(block = QualityUpdater(dispatcher, quality, null) as suspend CoroutineScope.() -> Unit)
                    }
                }
                // Full status goes straight to the callback on the main thread. The other updates
                // are instead launched in the dispatcher's scope.
                if ((changeModule and 2) > 0) {
                    me.callback?.updatePlayerStatus(status)
                }
            }
        }
    }

    @Suppress("unused")
    private fun onPlayerCallback(changeModule: Int, isTalk: Boolean, renderHandle: Long) {
        // Has no caller in this class. It logs, then defers all work to the main thread, where a
        // released player is filtered out by the nativeHandle check.
        Logger.verbose("playerCallback", "changeModule = $changeModule, microphone = $isTalk renderHandle = $renderHandle")
        mainHandler.post {
            handlePlayerCallback(this, isTalk, changeModule, renderHandle)
        }
    }

    @Suppress("unused")
    private fun onNVRTalkPlayerCallback(changeModule: Int, isTalk: Boolean, renderHandle: Long) {
        Logger.verbose("playerCallback", "NVRTalk changeModule = $changeModule, microphone = $isTalk renderHandle = $renderHandle")
        // Also runs on the main thread, but through NvrTalkCallbackTask. renderHandle is only
        // logged, not passed on.
        mainHandler.post(
            NvrTalkCallbackTask(
                this,
                isTalk,
                changeModule
            )
        )
    }

    @Suppress("unused")
    private fun onMediaSaveCallback(handle: Long, type: Int, errorCode: Int, path: String) {
        // type selects between a finished recording (Video) and a snapshot (Picture). Other types
        // are ignored, and the handle argument is never read.
        if (type == MediaType.Video.value) {
            val callback = callback
            if (callback != null) {
                val dispatcher = callback.target
                Logger.info(dispatcher.tag, "onRecord errorCode:$errorCode [url]:$path")
                dispatcher.scope.launch(block = RecordFinishNotifier(dispatcher, errorCode, path, null) as suspend CoroutineScope.() -> Unit)
            }
        } else if (type == MediaType.Picture.value) {
            val callback = callback
            if (callback != null) {
                val dispatcher = callback.target
                Logger.info(dispatcher.tag, "onSnapShot errorCode:$errorCode [url]:$path")
                dispatcher.scope.launch(block = SnapshotResultNotifier(dispatcher, errorCode, path, null) as suspend CoroutineScope.() -> Unit)
            }
        }
    }

    /**
     * 获取对讲状态
     */
    private external fun getTalkStatusNative(
        nativeHandle: Long,
        isMicrophone: Boolean,
    ): PlayerTalkStatus

    /**
     * 获取播放器状态
     */
    private external fun getPlayerStatusNative(nativeHandle: Long, renderHandle: Long, isDetail: Boolean): PlayerAllStatus?

    /**
     * 开始回放
     */
    private external fun startPlayback(
        nativeHandle: Long,
        channelId: String,
        streamUrl: String,
        streamVersion: String,
        relayVersion: String,
        startTime: Long,
        endTime: Long,
        deviceId: IntArray?,
        speed: Int,
        speedStep: Int,
    ): Long

    /**
     * 停止播放
     */
    private external fun stop(nativeHandle: Long, playHandle: Long)

    /**
     * 暂停播放
     */
    private external fun pause(nativeHandle: Long, playHandle: Long)

    /**
     * 恢复播放
     */
    private external fun resume(nativeHandle: Long, playHandle: Long)

    /**
     * 跳转到特定时间点
     */
    private external fun seekTime(nativeHandle: Long, seekTime: Long)

    /**
     * 设置回放速度
     */
    private external fun setSpeed(nativeHandle: Long, speed: Int, speedStep: Int)

    /**
     * 更新回放事件类型
     */
    private external fun updatePlaybackEventTypeNative(nativeHandle: Long, eventTypes: IntArray?, force: Boolean)

    /**
     * 初始化
     */
    private external fun initNative(qrCode: String, mac: String, channelId: Int): Long

    /**
     * 释放
     */
    private external fun deInitNative(nativeHandle: Long)

    /**
     * 开始预览
     */
    private external fun startPreview(
        nativeHandle: Long,
        streamUrl: String,
        streamVersion: String,
        relayVersion: String,
        streamType: Int,
    ): Long

    /**
     * 对讲
     */
    private external fun startTalk(
        nativeHandle: Long,
        streamUrl: String,
        playHandle: Long,
        talkMode: Int,
        channels: ArrayList<Int>?,
        modules: ArrayList<Int>?,
        bool: Boolean,
        needHandfree: Boolean,
    )

    /**
     * 结束对讲
     */
    private external fun stopTalk(nativeHandle: Long, playHandle: Long, lock: Boolean)

    /**
     * 开始侦听
     */
    private external fun startSpeak(nativeHandle: Long, playHandle: Long, needDoubleChannel: Boolean)

    /**
     * 结束侦听
     */
    private external fun stopSpeak(nativeHandle: Long, playHandle: Long, needDoubleChannel: Boolean)

    /**
     * 设置音量
     */
    private external fun setVolume(nativeHandle: Long, playHandle: Long, volume: Float)

    /**
     * 开始录像
     */
    private external fun startRecord(nativeHandle: Long, playHandle: Long, path: String?)

    /**
     * 结束录像
     */
    private external fun stopRecord(nativeHandle: Long, playHandle: Long)

    /**
     * 截图
     */
    private external fun snapshot(nativeHandle: Long, playHandle: Long, path: String?): Boolean
}
