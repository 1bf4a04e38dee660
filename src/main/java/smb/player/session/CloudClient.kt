/*
 * Calls go from the view through this client to the SDK player, and status comes back through
 * playerCallback to statusChangeJob. Settings such as quality, talk mode, volume and display mode
 * live here, but only the display mode is given to a view, by bindRenderView. After release the
 * player is null, so stopPlay does nothing.
 */
package smb.player.session

import androidx.lifecycle.Observer
import app.playback.PlayerStatusReporter
import app.playback.PlayerViewHolder
import app.tplink.video.DisplayView
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceBean
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKModuleSpec
import com.jaltatia.smbdeveplatsdk.player.LorvaTecSDKPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import model.DisplayMode
import playercallback.PlayerCallback
import stream.StreamQuality
import stream.TalkMode
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The player manager of one platform view: the device, its SDK player and stream, the listeners
 * of the view, and the display view the renderer made for the stream. Its coroutines run in its
 * own child scope of the view's scope, so cancelling them leaves the parent alone.
 */
class CloudClient(parent: CoroutineScope) {
    /**
     * The SupervisorJob is a child of the parent's Job, so cancelling the parent cancels this
     * scope, yet a failing child here cancels neither its siblings nor the parent. If the parent
     * context has no Job, the scope stands alone.
     */
    @JvmField val scope = CoroutineScope(parent.coroutineContext + SupervisorJob(parent.coroutineContext[Job]))
    @JvmField val tag = "SMBPlayerManager"
    @JvmField var deviceBean = LorvaTecSDKDeviceBean()
    @JvmField var player: LorvaTecSDKPlayer? = null
    @JvmField val playerCallback = PlayerCallback(this)
    @JvmField var statusReporter: PlayerStatusReporter? = null
    @JvmField var talkReporter: PlayerStatusReporter? = null
    @JvmField var playbackHolder: PlayerViewHolder? = null
    @JvmField var recordHolder: PlayerViewHolder? = null
    @JvmField var spec = LorvaTecSDKModuleSpec()
    @JvmField var streamUrl = ""
    @JvmField var streamingVersion = ""
    @JvmField var relayVersion = ""
    @JvmField var quality = StreamQuality.HD
    @JvmField var talkMode = TalkMode.HalfDuplex
    @JvmField var volumeEnabled = false
    @JvmField var displayMode = DisplayMode.Origin
    @JvmField var markInfo: Any? = null
    /**
     * Weak, so this client never keeps the view alive; get() returns null once the view is
     * collected.
     */
    @JvmField var videoViewRef: WeakReference<DisplayView>? = null
    @JvmField var touchListener: VideoTouchListener? = null
    /** Snapshot results (code, path) for the observers waiting on them. */
    @JvmField val snapshotResult = ResultStream()
    private var boundView: WeakReference<DisplayView>? = null

    /** The device the SDK is asked about: a channel IPC through its NVR. */
    fun qrCode(): String = if (deviceBean.isChannelIPC()) deviceBean.parentQrCode else deviceBean.qrCode

    fun mac(): String = if (deviceBean.isChannelIPC()) deviceBean.parentMac else deviceBean.mac

    fun channelId(): Int = deviceBean.channelId

    /** Fetches the module spec and the stream url of [type] at [quality], then answers [callback]. */
    fun requestPlayInfo(scope: CoroutineScope, type: String, quality: Int, callback: (Int, LorvaTecSDKModuleSpec, String) -> Unit) {
        // Launched in the caller's scope, so release cancels it only if that scope is this
        // client's own.
        scope.launch { loadModuleSpecJob(callback, type, quality) }
    }

    suspend fun switchQuality(quality: StreamQuality) = restartPreviewJob(this, quality)

    suspend fun startTalk(talkMode: TalkMode, talkChannelIds: ArrayList<Int>, talkModuleTypes: ArrayList<Int>) =
        startTalkJob(talkMode, talkChannelIds, talkModuleTypes)

    /**
     * coroutineScope returns only after the attacher, and anything it launches in that scope, has
     * completed.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun attachVideoView(view: DisplayView) = coroutineScope {
        (TouchListenerAttacher(this@CloudClient, view, null) as suspend CoroutineScope.() -> Unit)(this)
    }

    /** Gives the view this client's display settings, once per binding. */
    fun bindRenderView(view: DisplayView) {
        // Rebinding the same instance does nothing, so this call does not push a displayMode
        // changed later; binding a different view replaces the earlier binding.
        if (boundView?.get() === view) return
        boundView = WeakReference(view)
        view.setDisplayMode(displayMode)
    }

    fun unbindRenderView(view: DisplayView) {
        // An unbind from a view that has since been replaced leaves the newer binding in place.
        if (boundView?.get() === view) boundView = null
    }

    fun stopPlay() {
        player?.stopPlayback()
    }

    /** Releases the player, cancels this client's coroutines and drops the view's listeners. */
    fun release() {
        player?.callback = null
        player?.release()
        player = null
        // cancelChildren leaves the scope's job active, so the client can still launch work after
        // release.
        scope.coroutineContext.cancelChildren()
        statusReporter = null
        talkReporter = null
        playbackHolder = null
        recordHolder = null
        touchListener = null
    }

    class ResultStream {
        /**
         * A copy-on-write list: post iterates over a snapshot, so observers added or removed
         * during a post take effect from the next post.
         */
        private val observers = CopyOnWriteArrayList<Observer<Pair<Int, String>>>()

        /**
         * Observers run synchronously on the posting thread; with none registered, the value is
         * dropped rather than kept.
         */
        fun post(value: Pair<Int, String>) = observers.forEach { it.onChanged(value) }

        fun observe(observer: Observer<Pair<Int, String>>) {
            // The same observer added twice is called twice, and remove drops one occurrence.
            observers.add(observer)
        }

        fun remove(observer: Observer<Pair<Int, String>>) {
            observers.remove(observer)
        }
    }
}
