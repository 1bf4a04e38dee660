/*
 * Drives real-time video playback for one PlayWindow. playRtspReal records the request and queues
 * a PlayRealRunnableEx. That task resolves the device, picks a P2P, RTSP or server stream address,
 * derives the decrypt key and starts the window asynchronously. Player events reach update as
 * Observer notifications and are moved onto the main thread for the LCOpenSDK_PlayRealListener.
 * Result events go through onPlayerResult, which queues a retry task or reports a failure. Retries
 * depend on mRealParameter and hasGetP2PPortSuccess, and every task queued here uses the key
 * "<handle>PlayWindow", while realPlayData gathers timings saved to ReportDataList.
 */
package com.lorreno.opensdk.media.realtime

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
import com.lorreno.opensdk.base.event.IVSInfoEvent
import com.lorreno.opensdk.base.event.PlayBeganEvent
import com.lorreno.opensdk.base.event.PlayerResultEvent
import com.lorreno.opensdk.base.event.ProgressStatusEvent
import com.lorreno.opensdk.base.event.ReceiveDataEvent
import com.lorreno.opensdk.base.event.RecordStopEvent
import com.lorreno.opensdk.base.event.ResolutionChangedEvent
import com.lorreno.opensdk.base.event.StreamCallbackEvent
import com.lorreno.opensdk.base.event.StreamLogInfoEvent
import com.lorreno.opensdk.data.Call
import com.lorreno.opensdk.data.ClientInfo
import com.lorreno.opensdk.data.InterfaceStatisticsData
import com.lorreno.opensdk.data.RealPlayData
import com.lorreno.opensdk.data.VideoSampleParams
import com.lorreno.opensdk.media.Device
import com.lorreno.opensdk.media.LCOpenSDK_ParamReal
import com.lorreno.opensdk.media.LCOpenSDK_Strore
import com.lorreno.opensdk.media.LoginListener
import com.lorreno.opensdk.media.ModifyPTZControllerInfo
import com.lorreno.opensdk.media.PTZControllerInfo
import com.lorreno.opensdk.media.RunnableRest
import com.lorreno.opensdk.media.VideoSampleCfg
import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener
import com.lorreno.opensdk.runnable.StopRealRunnable
import com.lorreno.opensdk.utils.LCOpenSDK_DeviceInfo_Util
import com.lorreno.opensdk.utils.MD5Utils

import java.lang.ref.WeakReference
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.Observable
import java.util.Observer

/**
 * Implements Observer so that events delivered to update reach switchMainThread. The listener type
 * parameter fixes which callbacks can be fanned out.
 */
open class PlayRealProxy(playWindow: PlayWindow, winID: Int) :
    BasePlayProxy<LCOpenSDK_PlayRealListener>(playWindow, winID), Observer,
    IPlayRealProxy {
    /**
     * Parameters of the current playRtspReal call, reused to rebuild retry tasks. It is null
     * before the first play and after a replay path clears it. While null, the P2P retry is
     * skipped, and the platform is null, so neither platform replay matches either.
     */
    private var mRealParameter: RealPlayParameter? = null
    /**
     * Set true by PlayRealRunnableEx when the encryption mode resolves to 3.
     */
    private var isTCM = false
    private val mPlayManager: PlayManager
    /**
     * Backs isP2P. PlayRealRunnableEx sets it to whether the started stream came over P2P, and
     * isP2PMax reads it so that only P2P streams get the non-P2P retry.
     */
    private var p2pTag = false
    /**
     * Disconnect observer subscribed by RePlayEasy4ipRunnable after a successful replay.
     * stopRtspReal and onPlayFail unsubscribe it and set it back to null.
     */
    private var loginObserver: LoginListener.ILoginObserver? = null
    /**
     * Report record created by each playRtspReal call. It holds the begin time, channel and device
     * ID that channelId and deviceId expose, and collects stream type, encryption mode and
     * timings.
     */
    private var realPlayData: RealPlayData? = null
    /**
     * Set by PlayRealRunnableEx when getEasy4ipP2PPlayAddress returns an address.
     * RePlayEasy4ipRunnable refuses to run without it and clears it after its getNetsdk call.
     */
    private var hasGetP2PPortSuccess = false

    /**
     * Decides whether a result should trigger a retry without P2P. Source 0 with code "3" or "99",
     * or source 5 with "401000" or "503007", counts only while the current stream is P2P. For
     * example, source 5 with code "401000" and p2pTag false returns false, so the result falls
     * through to the later checks.
     */
    private fun isP2PMax(resultCode: String, resultSource: Int): Boolean {
        val onlyChangeP2PMax =
            resultSource == 0 && ("3" == resultCode || "99" == resultCode)

        // p2p
        val changeP2PMax =
            resultSource == 5 && ("401000" == resultCode || "503007" == resultCode)
        return isP2P && (onlyChangeP2PMax || changeP2PMax)
    }

    /**
     * True for platform 2, 3 or 4 with code "3" or "99"; a null mRealParameter gives a null
     * platform and so false. It is checked after isP2PMax, so a P2P stream on platform 2 with
     * source 0 and code "99" takes the P2P retry instead.
     */
    private fun isReplayWithLorreno(resultCode: Any): Boolean {
        val platForm = mRealParameter?.platForm
        return ((platForm == 2 || platForm == 3 || platForm == 4)
                && ("3" == resultCode || "99" == resultCode))
    }

    /**
     * True for platform 0 or 1 with any code except "4" and "1000". Almost every result on those
     * platforms therefore queues a NetSDK replay, while those two codes fall through to the error
     * tables. A null platform gives false.
     */
    private fun isReplayWithEasy4ip(resultCode: Any): Boolean {
        val platForm = mRealParameter?.platForm
        return (platForm == 0 || platForm == 1)
                && ("4" != resultCode && "1000" != resultCode)
    }

    /**
     * Routes a player result in priority order: the P2P retry, then the platform-specific replays,
     * then error tables keyed by resultSource. Reached from switchMainThread it runs on the main
     * thread. PlayRealRunnableEx, however, calls it directly from its task with source 99 and code
     * "0".
     */
    private fun onPlayerResult(resultContext: String, resultCode: String, resultSource: Int) {
        LCLogger.d(
            TAG,
            "onPlayerResult code:" + resultCode + "  resultSource:" + resultSource
        )
        // Once the window has been collected, nothing is retried or reported.
        val playWindow: PlayWindow? = weakPlayWindow.get()
        if (null == playWindow) {
            return
        }

        //实时(p2p和rtsp)播放的续传
        if (isP2PMax(resultCode, resultSource)
            && mRealParameter != null
        ) {
            // Copies every saved parameter so the retry repeats the original request. The !! casts
            // below require that playRtspReal filled each one.
            val token = mRealParameter?.getToken()
            val deviceID = mRealParameter?.getDeviceID()
            val psk = mRealParameter?.getDecryptKey()
            val devLoginPassword = mRealParameter?.getDevLoginPassword()
            val channelID: Int? = mRealParameter?.getChannelID()
            val bateMode: Int? = mRealParameter?.getBateMode()
            val isOpt: Boolean? = mRealParameter?.getIsOpt()
            val playToken = mRealParameter?.getPlayToken()
            val isOpenAudio = mRealParameter?.isOpenAudio()
            val imageSize = mRealParameter?.imageSize
            val productId = mRealParameter?.getProductId()
            val tlsEnable = mRealParameter?.isTlsEnable()
            // Rebuilds the play task with priorityP2P false, so the retry skips getP2PPlayAddress
            // and resolves an RTSP or server stream address instead. isSupportVideoTalk takes its
            // default of false here.
            val playRealRunnable = PlayRealRunnableEx(
                this, playWindow, token!!,
                deviceID!!, psk!!, devLoginPassword!!, channelID!!, bateMode!!, isOpt!!, false,
                playToken, isOpenAudio!!, imageSize!!, productId!!, tlsEnable!!
            )
            // Queued under the same window key as the original play task.
            RunnableRest.addTask(
                playRealRunnable,
                "${playWindow.handle}PlayWindow",
                1,
                0
            )
        } else if (isReplayWithLorreno(resultCode)) {
            // stopRtspReal(false) hides the renderer, so showPlayRander is called after it to show
            // the renderer again for the replay.
            stopRtspReal(false)
            playWindow.showPlayRander()
            val runnable = RePlayLorrenoRunnable(this, playWindow)
            RunnableRest.addTask(
                runnable,
                "${playWindow.handle}PlayWindow",
                1,
                0
            )
        } else if (isReplayWithEasy4ip(resultCode)) {
            // Shows the renderer before queuing, since RePlayEasy4ipRunnable calls play without
            // doing so itself.
            playWindow.showPlayRander()
            val re4ipRunnable = RePlayEasy4ipRunnable(this, playWindow)
            RunnableRest.addTask(
                re4ipRunnable,
                "${playWindow.handle}PlayWindow",
                1,
                0
            )
        } else {
            // Reached only when no retry applies. A code missing from the list for its source
            // produces no callback at all, and sources other than 0, 5, 3 and 99 are ignored.
            if (0 == resultSource) {
                // Codes "3" and "99" reach this list only when neither the P2P retry nor
                // isReplayWithLorreno matched.
                if ("-1" == resultCode
                    || "99" == resultCode
                    || "0" == resultCode
                    || "1" == resultCode
                    || "3" == resultCode
                    || "7" == resultCode
                    || "12" == resultCode
                    || "101" == resultCode
                ) {
                    // The message strings are passed to the listener unchanged as errorMsg, and
                    // the result code is passed as given.
                    onPlayFail(resultCode, "rtsp协议错误", resultSource)
                    return
                }
            } else if (5 == resultSource) {
                if ("-1" == resultCode
                    || "400000" == resultCode
                    || "401000" == resultCode //p2p(max)
                    || "403000" == resultCode
                    || "404000" == resultCode
                    || "408000" == resultCode
                    || "500000" == resultCode
                    || "503000" == resultCode
                    || "503001" == resultCode
                    || "503006" == resultCode
                    || "503007" == resultCode //p2p(max)
                    || "504000" == resultCode
                    || "1000000" == resultCode
                    || "1000005" == resultCode
                ) {
                    // The P2P-only codes "401000" and "503007" end here when the stream is not
                    // P2P, since isP2PMax then returned false.
                    onPlayFail(resultCode, "网络异常", resultSource)
                    return
                }
            } else if (3 == resultSource) {
                // For source 3 the resultCode is ignored. The error number comes from
                // LoginManager.getErrNo for the device, using an empty ID when no parameters are
                // saved.
                val devId =
                    if (mRealParameter != null && mRealParameter!!.deviceID != null) mRealParameter!!.deviceID else ""
                val errorCode =
                    LoginManager.getInstance().getErrNo(devId!!)
                onPlayFail(errorCode.toString(), "NetSDK错误", resultSource)
            } else if (99 == resultSource) {
                // Source 99 always fails, whatever the code. For example, the direct call with
                // code "0" from PlayRealRunnableEx ends here when the stored platform is not 0 or
                // 1.
                onPlayFail(resultCode, "开放平台错误", resultSource)
            }
        }
    }

    /**
     * Marks the proxy as loading and notifies the listener on the main thread. It calls directly
     * when already on the main looper and posts through handler otherwise. PlayRealRunnableEx
     * calls it from its task at the start of each attempt.
     */
    override fun onPlayLoading() {
        playState = "LOADING"
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val listener: LCOpenSDK_PlayRealListener? = playListener
            listener?.onPlayLoading(winID)
        } else {
            handler.post { playListener?.onPlayLoading(winID) }
        }
    }

    /**
     * Requires realPlayData, which playRtspReal creates; read before the first play, the !!
     * throws.
     */
    override val channelId: Int
        get() = realPlayData?.cid!!
    /**
     * Null until playRtspReal has created realPlayData.
     */
    override val deviceId: String?
        get() {
            return if (realPlayData == null) null else realPlayData!!.did
        }
    override val isP2P: Boolean
        get() = p2pTag

    /**
     * Completes the report for a started stream. consume is end minus begin in milliseconds; for
     * example, begin "1000" and end "1850" give "850". Link timings come from mPlayManager only
     * while the window is reachable, and nothing is saved when realPlayData is null.
     */
    private fun onPlayerResultSuccessForReport() {
        LCLogger.d(TAG, "========>onPlayerResultSuccessForReport")
        if (null != realPlayData) {
            realPlayData!!.endTime = System.currentTimeMillis().toString()
            realPlayData!!.code = "Success"
            val consume = realPlayData!!.endTime.toLong() - realPlayData!!.beginTime.toLong()
            realPlayData!!.consume = consume.toString()
            val playWindow = weakPlayWindow?.get()
            //获取链接加速和连接建立时延
            if (playWindow != null) {
                realPlayData!!.linkCatchUpCost = mPlayManager.linkCatchUpCost
                realPlayData!!.streamSourceSwitchCost = mPlayManager.streamSourceSwitchCost
            }
            com.lorreno.opensdk.media.rest.RunnableRest.ReportDataList.getInstance().saveData(realPlayData)
        }
    }

    /**
     * 获取相关回调信息
     * 功能：将网络线程中的数据放到主线程中再进行处理
     *
     * @param event 数据对象
     */
    internal fun switchMainThread(event: Any) {
        // Events that arrive while no listener is set are dropped, not queued.
        if (playListener != null) {
            if (event is PlayerResultEvent) {
                // Result events go through the routing in onPlayerResult rather than straight to
                // the listener.
                onPlayerResult(event.context, event.code, event.resultSource)
            } else if (event is ResolutionChangedEvent) {
                playListener!!.onResolutionChanged(winID, event.width, event.height)
            } else if (event is PlayBeganEvent) {
                // Only PlayBeganEvent moves the state to PLAYING, and it completes the success
                // report before the listener is told.
                playState = "PLAYING"
                onPlayerResultSuccessForReport()
                playListener!!.onPlayBegin(winID, event.context)
            } else if (event is RecordStopEvent) {
                playListener!!.onRecordStop(
                    winID,
                    event.context,
                    event.error
                )
            } else if (event is ReceiveDataEvent) {
                playListener!!.onReceiveData(winID, event.context, event.len)
            } else if (event is StreamCallbackEvent) {
                playListener!!.onStreamCallback(
                    winID,
                    event.context,
                    event.data,
                    event.len
                )
            } else if (event is IVSInfoEvent) {
                val ivsInfo: String? = event.ivsInfo
                if (ivsInfo != null) {
                    try {
                        // Parses a bracketed pair such as "PtzLimitStatus [1, -1]": spaces are
                        // removed and the text is split on commas, so exactly two values are
                        // needed. Left "1" sends 2 and left "-1" sends 3; right "1" sends 1 and
                        // right "-1" sends 0, so this example yields onIVSInfo 2 and then 0. Any
                        // other value, such as "0", sends nothing for that side.
                        if (ivsInfo.contains("PtzLimitStatus")) {
                            val start: Int = ivsInfo.indexOf("[") + 1
                            val end: Int = ivsInfo.indexOf("]")
                            val tmp: String = ivsInfo.substring(start, end)
                            val tmpString: String = tmp.replace(" ", "")
                            val splitString: Array<String> = tmpString.split(",").toTypedArray()
                            if (splitString.size == 2) {
                                val leftStatus = splitString[0]
                                val rightStatus = splitString[1]
                                if ("1" == leftStatus || "-1" == leftStatus) {
                                    if ("1" == leftStatus) {
                                        playListener!!.onIVSInfo(winID, 2)
                                    } else {
                                        playListener!!.onIVSInfo(winID, 3)
                                    }
                                }
                                if ("1" == rightStatus || "-1" == rightStatus) {
                                    if ("1" == rightStatus) {
                                        playListener!!.onIVSInfo(winID, 1)
                                    } else {
                                        playListener!!.onIVSInfo(winID, 0)
                                    }
                                }
                            }
                        }
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                }
            } else if (event is ProgressStatusEvent) {
                playListener!!.onProgressStatus(
                    winID,
                    event.context,
                    event.logMessage
                )
            } else if (event is StreamLogInfoEvent) {
                playListener!!.onStreamLogInfo(
                    winID,
                    event.context,
                    event.logMessage
                )
            } else if (event is ConnectInfoConfigEvent) {
                // Connection details are passed through unchanged together with the event's
                // context and request ID.
                playListener!!.onConnectInfoConfig(
                    winID,
                    event.context,
                    event.requestId,
                    event.ip, event.localPort, event.remotePort
                )
            } else if (event is AssistFrameInfoEvent) {
                playListener!!.onAssistFrameInfo(
                    winID,
                    event.assistFrameInfo
                )
            }
        }
    }

    /**
     * Queues a PTZ command on the window's task key. streamAddr is read when the task runs, so it
     * uses the address last stored in realPlayData, or null if none has been stored.
     */
    fun controlMovePTZ(ptzControllerInfo: PTZControllerInfo) {
        val playWindow = weakPlayWindow.get() ?: return
        // The anonymous task extends the rest package's RunnableRest but is queued through the
        // imported RunnableRest.addTask, as every task in this file is.
        val runnable = object : com.lorreno.opensdk.media.rest.RunnableRest() {
            override fun run(lasttime: Long) {
                ModifyPTZControllerInfo().actionPTZControl(
                    realPlayData?.streamAddr,
                    ptzControllerInfo
                )
            }
        }
        RunnableRest.addTask(
            runnable,
            "${playWindow.handle}PlayWindow",
            1,
            0
        )
    }

    /**
     * This PlayManager is read only for linkCatchUpCost and streamSourceSwitchCost when a report
     * is finished.
     */
    init {
        mPlayManager = PlayManager()
    }

    /**
     * 乐橙平台RTSP协议实时视频继续播放
     */
    class RePlayLorrenoRunnable(realProxy: PlayRealProxy, window: PlayWindow) :
        com.lorreno.opensdk.media.rest.RunnableRest() {
        /**
         * The proxy is held strongly and the window weakly, so a collected window ends the task at
         * its first line.
         */
        private val realProxy: PlayRealProxy
        private val weak: WeakReference<PlayWindow>

        init {
            this.realProxy = realProxy
            weak = WeakReference(window)
        }

        /**
         * Repeats the device lookup and the address request, then starts playback with play. Every
         * failure reaches onPlayFail with error type 99.
         */
        override fun run(lasttime: Long) {
            val playWindow = weak.get() ?: return
            // With no saved parameters there is nothing to replay, so the task fails at once.
            if (realProxy.mRealParameter == null) {
                realProxy.onPlayFail(mErrorCode, mErrorMsg, 99)
                return
            }
            val device = getDeviceStatus(
                realProxy.mRealParameter!!.token,
                realProxy.mRealParameter!!.deviceID, ""
            )
            // getBreakPoint is checked after each lookup, so the task stops without playing once
            // it reports true for this task's start time.
            if (RunnableRest.getBreakPoint(lasttime)) {
                return
            }
            // mErrorCode holds the outcome of getDeviceStatus; anything but "0" ends the replay.
            if (mErrorCode != "0") {
                realProxy.onPlayFail(mErrorCode, mErrorMsg, 99)
                return
            }
            // Builds the requested path. For example, channel 0 and bateMode 1 on an encrypted
            // device with RTSV1 and TCM give "0/real/1//encrypt/RTSV1/TCM".
            var ability = "${realProxy.mRealParameter!!.channelID}/real/${realProxy
                .mRealParameter!!.bateMode}/"
            if (device.isEncrypt) {
                ability += "/encrypt"
            }
            if (device.ability.contains("RTSV1")
                || device.ability.contains("RTSV2")
            ) {
                ability += "/RTSV1"
            }
            if (device.ability.contains("TCM")) {
                ability += "/TCM"
            }
            // Copies the TLS choice of the original request onto the device before the address
            // lookup.
            device.setTlsEnable(
                realProxy.mRealParameter != null && realProxy.mRealParameter!!.isTlsEnable
            )
            val address: String? = getPlayAddress(
                device, ability, realProxy.mRealParameter!!.token,
                realProxy.mRealParameter!!.deviceID, false, "first", -1, device.productId
            )
            if (RunnableRest.getBreakPoint(lasttime)) {
                return
            }
            if (address != null) {
                val playParam: PlayerParam
                // TCM overrides the plain encryption flag: an encrypted device gives 1, an
                // unencrypted one 0, and any device with TCM gives 3.
                var encryptType = if (device.isEncrypt) 1 else 0
                if (device.ability.contains("TCM")) {
                    encryptType = 3
                }
                val isPrivate = if (device.ability.contains("RTSV1")
                    || device.ability.contains("RTSV2")
                ) 1 else 0
                // These !! casts assume playRtspReal saved channel, bateMode and imageSize.
                val channelID: Int = realProxy.mRealParameter?.channelID!!
                val bateMode: Int = realProxy.mRealParameter?.bateMode!!
                val imageSize: Int = realProxy.mRealParameter?.imageSize!!
                val optionalP2PUri =
                    getOptionalP2PUri(isPrivate, "first", channelID, bateMode, encryptType, imageSize)
                // Devices with a PBSV1, RTSV1, PBSV2 or RTSV2 ability get the long PlayerParam
                // form, carrying the device ID, TLS flag and salt; all others get the short form.
                if (device.ability.contains("PBSV1")
                    || device.ability.contains("RTSV1")
                    || device.ability.contains("PBSV2")
                    || device.ability.contains("RTSV2")
                ) {
                    playParam = PlayerParam(
                        false, address, "", "", encryptType,
                        realProxy.mRealParameter!!.deviceID, 0.0,
                        realProxy.mRealParameter!!.deviceID, "", 0,
                        "", realProxy.mRealParameter!!.isTlsEnable(),
                        optionalP2PUri, false, device.salt
                    )
                } else {
                    playParam = PlayerParam(
                        false, address, encryptType,
                        realProxy.mRealParameter!!.deviceID, 0.0, optionalP2PUri, false
                    )
                }
                // Tags the request with the proxy's current context, which playRtspReal and
                // stopRtspReal regenerate.
                playParam.context = realProxy.mContext
                // The stream address is stored both in the shared static field and in the report
                // record.
                com.lorreno.opensdk.media.rest.RunnableRest.streamAddr = device.streamInfo?.streamAddr
                if (realProxy.realPlayData != null) realProxy.realPlayData!!
                    .streamAddr = device.streamInfo?.streamAddr
                LCLogger.d(TAG, "RePlayLorrenoRunnable play")
                // Unlike the first play, this replay calls play rather than playAsync and does not
                // reopen audio.
                playWindow.play(playParam.toJsonString())
            } else {
                realProxy.onPlayFail(mErrorCode, mErrorMsg, 99)
            }
            // Clears the parameters after one attempt, whether or not it played. A later result
            // for this stream then cannot start another Lorreno replay or the P2P retry, since
            // both need it non-null.
            realProxy.mRealParameter = null
        }
    }

    /**
     * Easy4ip平台通过NetSDK续传实时视频
     */
    class RePlayEasy4ipRunnable(realProxy: PlayRealProxy, window: PlayWindow) :
        com.lorreno.opensdk.media.rest.RunnableRest() {
        /**
         * Holds the window weakly in the same way as RePlayLorrenoRunnable.
         */
        private val realProxy: PlayRealProxy
        private val weak: WeakReference<PlayWindow>

        init {
            this.realProxy = realProxy
            weak = WeakReference(window)
        }

        /**
         * Needs a P2P port from an earlier lookup. The flag is reset after getNetsdk, so each
         * successful lookup allows one replay. A zero netsdkPort fails with "3", and so does a
         * non-zero play result with "4". Otherwise the disconnect observer is subscribed, and a later
         * NetSDK disconnect reports "4".
         */
        override fun run(lastime: Long) {
            // A collected window ends the task silently, without a failure callback.
            val playWindow = weak.get() ?: return
            if (realProxy.mRealParameter == null) {
                LCLogger.e(
                    TAG,
                    " RePlayEasy4ipRunnable, Replay failed:[The videoParameter is null]"
                )
                realProxy.onPlayFail(
                    "4",
                    mErrorMsg,
                    99
                )
                return
            } else if (!realProxy.hasGetP2PPortSuccess) {
                LCLogger.e(TAG, " RePlayEasy4ipRunnable, Replay failed:[Get p2p Port failed]")
                realProxy.onPlayFail(
                    "4",
                    mErrorMsg,
                    99
                )
                return
            }
            getDeviceStatus(
                realProxy.mRealParameter!!.getToken(),
                realProxy.mRealParameter!!.getDeviceID(), ""
            )
            if (RunnableRest.getBreakPoint(lastime)) {
                return
            }
            // The mErrorCode left by getDeviceStatus decides whether the replay continues.
            if (mErrorCode != "0") {
                realProxy.onPlayFail(mErrorCode, mErrorMsg, 99)
                return
            }
            // P2P续传
            val netsdkPort = getNetsdk(
                realProxy.mRealParameter!!.getToken(),
                realProxy.mRealParameter!!.getDeviceID(), 0
            )
            realProxy.hasGetP2PPortSuccess = false
            if (netsdkPort != 0L) {
                // The short PlayerParam form carries only the channel, bateMode and the port from
                // getNetsdk.
                val realPlayParam = PlayerParam(
                    realProxy.mRealParameter!!.getChannelID(),
                    realProxy.mRealParameter!!.getBateMode(),
                    netsdkPort
                )
                realPlayParam.context = realProxy.mContext
                val ret = playWindow.play(realPlayParam.toJsonString())
                if (ret != 0) {
                    LCLogger.e(TAG, "RePlayEasy4ipRunnable, real rePlay failed")
                    realProxy.onPlayFail(
                        "4",
                        mErrorMsg,
                        99
                    )
                    return
                }

                realProxy.loginObserver = object : LoginListener.ILoginObserver {
                    override fun onNetSDKDisconnect(devId: String) {
                        realProxy.onPlayFail(
                            "4",
                            mErrorMsg,
                            99
                        )
                    }

                    override fun onLoginResult(loginError: Int, devId: String, channel: Int) {}
                }
                // Subscribes for this device ID only. The observer reports through onPlayFail,
                // which also unsubscribes it.
                LoginListener.getInstance().subscribe(
                    realProxy.loginObserver, realProxy.mRealParameter!!
                        .getDeviceID()
                )
            } else {
                realProxy.onPlayFail("3", mErrorMsg, 99)
            }
        }
    }

    /**
     * 播放时优化任务
     *
     */
    class PlayRealRunnableEx(
        realProxy: PlayRealProxy, window: PlayWindow, token: String,
        deviceID: String, decryptKey: String, devLoginPassword: String, channelID: Int, bateMode: Int,
        isOpt: Boolean, priorityP2P: Boolean, playToken: String?, isOpenAudio: Boolean,
        imageSize: Int, productId: String, tlsEnable: Boolean,
        isSupportVideoTalk: Boolean? = false
    ) : com.lorreno.opensdk.media.rest.RunnableRest() {
        /**
         * These fields copy the constructor arguments. decryptKey and priorityP2P are mutable
         * because run rewrites them, for the platform and for video talk.
         */
        val token: String
        val deviceID: String
        var decryptKey: String
        var devLoginPassword: String
        val playToken: String?
        private val realProxy: PlayRealProxy

        /**
         * 通道ID
         */
        val channelID: Int

        /**
         * 码流类型
         */
        val bateMode: Int

        /**
         * 优先走P2P方式
         */
        var priorityP2P: Boolean
        val isOpt: Boolean
        val isOpenAudio: Boolean
        val tlsEnable: Boolean
        private var productId: String

        /**
         * 是否支持视频对讲
         */
        val isSupportVideoTalk: Boolean?
        private val imageSize: Int
        private val weak: WeakReference<PlayWindow>

        init {
            weak = WeakReference(window)
            this.realProxy = realProxy
            this.token = token
            this.deviceID = deviceID
            this.channelID = channelID
            this.decryptKey = decryptKey
            this.bateMode = bateMode
            this.devLoginPassword = devLoginPassword
            this.productId = productId
            this.priorityP2P = priorityP2P
            this.isOpt = isOpt
            this.playToken = playToken
            this.isOpenAudio = isOpenAudio
            this.imageSize = imageSize
            this.tlsEnable = tlsEnable
            this.isSupportVideoTalk = isSupportVideoTalk
        }

        /**
         * Runs one play attempt. It chooses the stream mode and resolves the device from the play
         * token or from getDeviceStatus. It then picks the encryption mode and link type and finds
         * an address, trying P2P first when allowed and then RTSP or a server stream. Finally it
         * derives the decrypt key, builds PlayerParam and starts the window asynchronously.
         * Failures go to onPlayFail with error type 99 unless getBreakPoint stops the task first.
         */
        override fun run(lasttime: Long) {
            LCLogger.i(TAG, "==== optimaze getStream begain time : priorityP2P:$priorityP2P")
            val playWindow = weak.get() ?: return
            val videoSampleParams: VideoSampleParams?
            val videoSampleCfg: VideoSampleCfg?
            var isP2PStream: Boolean
            // Video talk forces a non-P2P stream and supplies sampling parameters. Otherwise
            // isP2PStream starts true and is cleared only if the server fallback below supplies
            // the address.
            if (isSupportVideoTalk == true) {
                videoSampleParams = VideoSampleParams()
                videoSampleCfg = VideoSampleCfg(240, 320, 2, 2, 15, true)
                priorityP2P = false
                isP2PStream = false
            } else {
                isP2PStream = true
                videoSampleParams = null
                videoSampleCfg = null
            }
            // Loading is signalled before any lookup, and again on each retry, since retries run
            // this same task.
            realProxy.onPlayLoading()

            //平台授权 Start
            val playToken = this.playToken
            var deviceInfo: Device? = null
            // The play token is decoded only when it is non-empty, the token passes
            // checkPlayTokenKey and a non-empty key is stored for it. Otherwise deviceInfo stays
            // null and getDeviceStatus is used.
            if (playToken != null && playToken.length > 0) {
                LCLogger.d(TAG, "PlayTokenToObject playToken is not null")
                if (com.lorreno.opensdk.media.rest.RunnableRest.checkPlayTokenKey(token)) {
                    val key: String? = LCOpenSDK_Strore.getInstance().getKey(token)
                    if (key != null && key.length > 0) {
                        deviceInfo = LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(
                            playToken,
                            deviceID, key
                        )
                    }
                }
            }
            LCLogger.d(TAG, "PlayTokenToObject device:$deviceInfo")
            // A decoded device is used only when it has streamInfo, whose fields are then filled
            // from this request instead of a lookup. Later assignments win: a device with
            // HSEncrypt and TCM ends with encrypt "3", while RTSV1 or RTSV2 without TCM gives type
            // "RTSV1" and encrypt "2".
            if (deviceInfo != null && deviceInfo.streamInfo != null
            ) {
                LCLogger.d(TAG, "playReal routing new optimize...")
                deviceInfo.streamInfo.channelId = "" + channelID
                deviceInfo.streamInfo.requestType = "real"
                deviceInfo.streamInfo.streamId = "" + bateMode
                if (deviceInfo.ability.contains("HSEncrypt")) {
                    deviceInfo.streamInfo.encrypt = "1"
                    deviceInfo.isEncrypt = true
                } else {
                    deviceInfo.isEncrypt = false
                }
                if (deviceInfo.ability.contains("RTSV1")
                ) {
                    deviceInfo.streamInfo.type = "RTSV1"
                    deviceInfo.streamInfo.encrypt = "2"
                } else if (deviceInfo.ability.contains("RTSV2")
                ) {
                    deviceInfo.streamInfo.type = "RTSV1"
                    deviceInfo.streamInfo.encrypt = "2"
                }
                if (deviceInfo.ability.contains("TCM")) {
                    deviceInfo.streamInfo.encrypt = "3"
                }
            } else {
                //平台授权 End
                val ability = StringBuffer()
                // With isOpt the lookup also asks for the stream path; for example, channel 1 and
                // bateMode 0 give "1/real/0/". Without isOpt the ability string is empty.
                ability.append("")
                if (isOpt) {
                    ability.append("$channelID/real/$bateMode/")
                }
                deviceInfo = getDeviceStatus(token, deviceID, ability.toString())
                if (RunnableRest.getBreakPoint(lasttime)) {
                    return
                }
                // On lookup failure the report is finished with the error code and a consume in
                // which missing times count as "0". The report is saved before the failure
                // callback.
                if (mErrorCode != "0") {
                    LCLogger.e(TAG, "playRtspReal get DeviceInfo failed ")
                    realProxy.realPlayData?.endTime = System.currentTimeMillis().toString()
                    realProxy.realPlayData?.code = mErrorCode
                    val consume =
                        (realProxy.realPlayData?.endTime ?: "0").toLong() - (realProxy.realPlayData
                            ?.beginTime ?: "0").toLong()
                    realProxy.realPlayData?.consume = consume.toString()
                    val proxyWindow = realProxy.weakPlayWindow?.get()
                    //获取链接加速和连接建立时延
                    if (proxyWindow != null) {
                        realProxy.realPlayData!!.linkCatchUpCost =
                            realProxy.mPlayManager.linkCatchUpCost
                        realProxy.realPlayData!!.streamSourceSwitchCost =
                            realProxy.mPlayManager.streamSourceSwitchCost
                    }
                    com.lorreno.opensdk.media.rest.RunnableRest.ReportDataList.getInstance()
                        .saveData(realProxy.realPlayData)
                    realProxy
                        .onPlayFail(mErrorCode, mErrorMsg, 99)
                    return
                }
            }
            LCLogger.d(TAG, "device.ability: " + deviceInfo!!.ability)
            // The product ID and TLS flag from the request override what the device record holds.
            deviceInfo.productId = productId
            deviceInfo.setTlsEnable(tlsEnable)
            realProxy.realPlayData?.encryptMode = 0
            var encryptMode: Int
            // encryptMode is 0 only for an unencrypted device that isEasy4ipDevice rejects, and 1
            // otherwise. It becomes 3 whenever the ability has TCM, overriding both, and
            // realPlayData mirrors each value.
            if (!deviceInfo.isEncrypt && !deviceInfo.isEasy4ipDevice()) {
                encryptMode = 0
            } else {
                realProxy.realPlayData?.encryptMode = 1
                encryptMode = 1
            }
            if (deviceInfo.ability.contains("TCM")) {
                realProxy.realPlayData?.encryptMode = 3
                encryptMode = 3
            }
            realProxy.isTCM = encryptMode == 3
            // linkType starts as "second" for TSVS devices outside the NVR catalog. For RTSV1 or
            // RTSV2 devices without TSVO it is recomputed from TSV1 or TSV2 alone, so an RTSV1
            // camera with TSVS but neither TSV1 nor TSV2 ends as "first".
            var linkType =
                if (deviceInfo.ability.contains("TSVS") && deviceInfo.deviceCatalog != "NVR") "second" else "first"
            LCLogger.d(TAG, "444444inkType: $linkType  $priorityP2P")
            if (deviceInfo.ability.contains("RTSV1") || deviceInfo.ability.contains("RTSV2")) {
                if (!deviceInfo.ability.contains("TSVO")) {
                    linkType = if (deviceInfo.hasOneOfAbilitys("TSV1", "TSV2")) "second" else "first"
                }
            }
            // Stores the platform so isReplayWithLorreno and isReplayWithEasy4ip can route later
            // results. This is skipped when the parameters were already cleared.
            realProxy.mRealParameter?.platForm = deviceInfo.platForm
            var playAddress: String? = null
            // P2P is tried only when priorityP2P is true, which both the retry and video talk turn
            // off.
            if (priorityP2P) {
                LCLogger.e(TAG, "PlayRealRunnableEx p2p start")
                // A device that passes isEasy4ipDevice stops here; the port lookup only sets
                // hasGetP2PPortSuccess. The result with source 99 and code "0" then lets
                // onPlayerResult queue RePlayEasy4ipRunnable when the stored platform is 0 or 1;
                // otherwise it is reported as a failure.
                if (deviceInfo.isEasy4ipDevice()) {
                    if (getEasy4ipP2PPlayAddress(token, deviceID, channelID, bateMode, deviceInfo) != null) {
                        realProxy.hasGetP2PPortSuccess = true
                    }
                    realProxy.p2pTag = isP2PStream
                    realProxy.onPlayerResult("", "0", 99)
                    return
                }
                // isPrivate is 1 for RTSV1 or RTSV2 devices and is passed to getP2PPlayAddress, as
                // it later is to getOptionalP2PUri.
                val isPrivate =
                    if (deviceInfo.ability.contains("RTSV1") || deviceInfo.ability.contains("RTSV2")) 1 else 0
                playAddress = getP2PPlayAddress(
                    token, deviceID, channelID, encryptMode, bateMode, isPrivate,
                    deviceInfo, linkType, imageSize
                )
            }
            if (RunnableRest.getBreakPoint(lasttime)) {
                return
            }
            LCLogger.d(
                TAG,
                "rtspAddress: " + playAddress?.substringBefore('?') + ",isEasy4ipDevice:" + deviceInfo.isEasy4ipDevice()
            )
            // Fallback when no P2P address was found. Devices that pass isEasy4ipDevice skip it
            // and fail below if the address is still null.
            if (playAddress == null && !deviceInfo.isEasy4ipDevice()) {
                // With streamInfo, the RTSP URL is built from the device's stream server address,
                // and the optimize flag is recorded as true.
                if (deviceInfo.streamInfo != null) {
                    realProxy.realPlayData?.setOptimize(true)
                    LCLogger.d(TAG, "streamInfo = " + deviceInfo.streamInfo)
                    val streamInfo = deviceInfo.streamInfo
                    LCLogger.d(
                        TAG,
                        "getDeviceStatus, streamAddrs: " + streamInfo.streamAddr + ", platform: "
                                + deviceInfo.platForm + ", channelId: " + streamInfo.channelId
                    )
                    playAddress = getRtspUrl(
                        deviceInfo, token, deviceID,
                        com.lorreno.opensdk.media.rest.RunnableRest.createServerParam(deviceInfo.streamInfo.streamAddr),
                        linkType, imageSize
                    )
                } else {
                    // Without streamInfo the saved parameters are cleared, so later results for
                    // this stream cannot queue any retry. A path ending in "/assistStream" is then
                    // requested; for example, channel 2 and bateMode 1 on an encrypted device give
                    // "2/real/1//encrypt/assistStream".
                    realProxy.realPlayData?.setOptimize(false)
                    realProxy.mRealParameter = null
                    var path = "$channelID/real/$bateMode/"
                    if (deviceInfo.isEncrypt) {
                        path += "/encrypt"
                    }
                    if (deviceInfo.ability.contains("RTSV1") || deviceInfo.ability.contains("RTSV2")) {
                        path += "/RTSV1"
                    }
                    playAddress = getPlayAddress(
                        deviceInfo,
                        (if (deviceInfo.ability.contains("TCM")) path + "/TCM" else path) + "/assistStream",
                        token, deviceID, false, linkType, imageSize, deviceInfo.productId
                    )
                }
                LCLogger.e(TAG, "PlayRealRunnableEx MTS end:" + playAddress?.substringBefore('?'))
                if (RunnableRest.getBreakPoint(lasttime)) {
                    return
                }
                // An empty address with mErrorCode "0" is reported as "-999", because the code
                // alone would read as success.
                if (mErrorCode != "0" || TextUtils.isEmpty(playAddress)) {
                    LCLogger.e(TAG, "playRtspReal get play address failed")
                    realProxy.realPlayData?.endTime = System.currentTimeMillis().toString()
                    realProxy.realPlayData?.code = mErrorCode
                    val consume =
                        (realProxy.realPlayData?.endTime ?: "0").toLong() - (realProxy.realPlayData
                            ?.beginTime ?: "0").toLong()
                    realProxy.realPlayData?.consume = consume.toString()
                    // The failed report records stream type MTS and whether the device has RTSV1
                    // or RTSV2.
                    realProxy.realPlayData?.streamType = "MTS"
                    realProxy.realPlayData?.setPrivate(
                        deviceInfo.ability.contains("RTSV1") || deviceInfo.ability.contains("RTSV2")
                    )
                    val proxyWindow = realProxy.weakPlayWindow?.get()
                    //获取链接加速和连接建立时延
                    if (proxyWindow != null) {
                        realProxy.realPlayData!!.linkCatchUpCost =
                            realProxy.mPlayManager.linkCatchUpCost
                        realProxy.realPlayData!!.streamSourceSwitchCost =
                            realProxy.mPlayManager.streamSourceSwitchCost
                    }
                    com.lorreno.opensdk.media.rest.RunnableRest.ReportDataList.getInstance()
                        .saveData(realProxy.realPlayData)
                    realProxy.onPlayFail(
                        if (TextUtils.isEmpty(playAddress) && mErrorCode == "0") "-999" else mErrorCode,
                        mErrorMsg, 99
                    )
                    return
                }
                // Reaching this point means the address came from the server fallback, so the
                // stream is recorded as MTS below.
                isP2PStream = false
            }
            LCLogger.d(
                TAG,
                "rtspAddress: " + playAddress?.substringBefore('?') + ",device.platForm:" + deviceInfo.platForm
            )
            // The address can still be null here only for a device that passes isEasy4ipDevice
            // when priorityP2P was false.
            if (playAddress == null) {
                realProxy.onPlayFail(mErrorCode, mErrorMsg, 99)
                return
            }
            val platForm = deviceInfo.platForm
            // Platform 2 derives the decrypt key. The lowercase MD5 string of the given key goes
            // through Encrypter.computeSecretKey into a 1024-byte buffer, and the first
            // secretKeyLen bytes become the key as UTF-8 text. The encrypter is destroyed on both
            // the success and the failure path.
            if (platForm == 2) {
                try {
                    val md5Key = MD5Utils.getMD5(decryptKey).lowercase(Locale.getDefault())
                    val encrypter = Encrypter()
                    encrypter.initEncrypter(0)
                    val secretKey = ByteArray(1024)
                    val secretKeyLen = intArrayOf(1024)
                    if (!encrypter.computeSecretKey(md5Key, secretKey, secretKeyLen)) {
                        LCLogger.e(TAG, "computeSecretKey failed")
                        encrypter.destroyEncrypter()
                        realProxy.onPlayFail("-999", mErrorMsg, 99)
                        return
                    }
                    encrypter.destroyEncrypter()
                    val keyLen = secretKeyLen[0]
                    val keyBytes = ByteArray(keyLen)
                    System.arraycopy(secretKey, 0, keyBytes, 0, keyLen)
                    decryptKey = String(keyBytes, Charsets.UTF_8)
                } catch (e: NoSuchAlgorithmException) {
                    // If MD5 is unavailable, the key is left as passed in and playback continues.
                    e.printStackTrace()
                }
            } else if (platForm == 3 || platForm == 4) {
                // Platforms 3 and 4 use the lowercase MD5 of the key when the device reports
                // encryptMode 1, and the device ID otherwise. Other platforms keep the key
                // unchanged.
                if (deviceInfo.encryptMode == 1) {
                    try {
                        decryptKey = MD5Utils.getMD5(decryptKey).lowercase(Locale.getDefault())
                    } catch (e: NoSuchAlgorithmException) {
                        e.printStackTrace()
                    }
                } else {
                    decryptKey = deviceID
                }
            }
            val deviceLoginPassword = deviceInfo.devLoginPassword
            // A non-empty password from the request takes precedence over the one the device
            // record carries.
            val loginPassword =
                if (this.devLoginPassword.length != 0) this.devLoginPassword else deviceLoginPassword
            val isPrivate =
                if (deviceInfo.ability.contains("RTSV1") || deviceInfo.ability.contains("RTSV2")) 1 else 0
            val optionalP2PUri =
                getOptionalP2PUri(isPrivate, linkType, channelID, bateMode, encryptMode, imageSize)
            val playerParam: PlayerParam
            // Non-RTSV devices use the P2P form with login name and password, or the shorter
            // server-stream form. RTSV devices always pass login details, salt and video sampling;
            // with link type "second" they add the value 1 and an ID such as "ABC+2" for device
            // "ABC" on channel 2.
            if (!deviceInfo.ability.contains("RTSV1") && !deviceInfo.ability.contains("RTSV2")) {
                realProxy.realPlayData?.setPrivate(false)
                if (isP2PStream) {
                    realProxy.realPlayData?.streamType = "P2P"
                    playerParam = PlayerParam(
                        false, playAddress, deviceInfo.devLoginName, loginPassword, encryptMode,
                        decryptKey, 0.0, optionalP2PUri, false, tlsEnable
                    )
                } else {
                    realProxy.realPlayData?.streamType = "MTS"
                    playerParam = PlayerParam(
                        false, playAddress, encryptMode, decryptKey, 0.0, optionalP2PUri,
                        false, tlsEnable
                    )
                }
            } else {
                realProxy.realPlayData?.setPrivate(true)
                if (linkType == "second") {
                    if (isP2PStream) {
                        realProxy.realPlayData?.streamType = "P2P"
                    } else {
                        realProxy.realPlayData?.streamType = "MTS"
                    }
                    playerParam = PlayerParam(
                        false, playAddress, deviceInfo.devLoginName, loginPassword, encryptMode,
                        decryptKey, 0.0, deviceID, "", 1, deviceID + "+" + channelID, tlsEnable,
                        optionalP2PUri, false, deviceInfo.salt, videoSampleParams, videoSampleCfg
                    )
                } else {
                    if (isP2PStream) {
                        realProxy.realPlayData?.streamType = "P2P"
                    } else {
                        realProxy.realPlayData?.streamType = "MTS"
                    }
                    playerParam = PlayerParam(
                        false, playAddress, deviceInfo.devLoginName, loginPassword, encryptMode,
                        decryptKey, 0.0, deviceID, "", 0, "", tlsEnable, optionalP2PUri, false,
                        deviceInfo.salt, videoSampleParams, videoSampleCfg
                    )
                }
            }
            // p2pTag is set only now, just before playback, so isP2PMax judges later results by
            // the stream actually started.
            realProxy.p2pTag = isP2PStream
            com.lorreno.opensdk.media.rest.RunnableRest.streamAddr = deviceInfo.streamInfo?.streamAddr
            // 实时数据上报
            if (realProxy.realPlayData != null) {
                realProxy.realPlayData!!.streamAddr = deviceInfo.streamInfo?.streamAddr
            }
            playerParam.context = realProxy.mContext
            LCLogger.d(
                TAG,
                "streamType:" + realProxy.realPlayData?.streamType
            )
            // The return value of playAsync is not checked here, unlike play in
            // RePlayEasy4ipRunnable. Audio is opened right after the call when requested.
            playWindow.playAsync(playerParam.toJsonString())
            if (isOpenAudio) {
                playWindow.playAudio()
            }
        }
    }

    /**
     * Records the call as "pause" or "pauseAsync" and queues it under the same window key as the
     * play and stop tasks for that window.
     */
    fun pause(async: Boolean) {
        val playWindow = weakPlayWindow.get() ?: return
        InterfaceStatisticsData.getInstance()
            .setCalls(Call(if (async) "pauseAsync" else "pause"))
        val runnable = object : com.lorreno.opensdk.media.rest.RunnableRest() {
            override fun run(lasttime: Long) {
                if (async) playWindow.pauseAsync() else playWindow.pause()
            }
        }
        RunnableRest.addTask(
            runnable,
            "${playWindow.handle}PlayWindow",
            5,
            0
        )
    }

    /**
     * Records the call as "resume" or "resumeAsync" and queues it under the same window key as
     * pause.
     */
    fun resume(async: Boolean) {
        val playWindow = weakPlayWindow.get() ?: return
        InterfaceStatisticsData.getInstance()
            .setCalls(Call(if (async) "resumeAsync" else "resume"))
        val runnable = object : com.lorreno.opensdk.media.rest.RunnableRest() {
            override fun run(lasttime: Long) {
                if (async) playWindow.resumeAsync() else playWindow.resume()
            }
        }
        RunnableRest.addTask(
            runnable,
            "${playWindow.handle}PlayWindow",
            4,
            0
        )
    }

    /**
     * Starts a play: it saves every parameter for later retries, regenerates mContext, shows the
     * renderer and starts a new report with begin time, channel, device and client info. It then
     * queues PlayRealRunnableEx with priorityP2P taken from RunnableRest.isSupportP2P. A second
     * call replaces the saved parameters and the report.
     */
    override fun playRtspReal(param: LCOpenSDK_ParamReal, interfaceName: String) {
        val playWindow = weakPlayWindow.get() ?: return
        InterfaceStatisticsData.getInstance().setCalls(Call(interfaceName))
        mRealParameter = RealPlayParameter().setToken(param.accessToken)
            .setDeviceID(param.deviceID).setDevLoginPassword(param.devLoginPassword)
            .setDecryptKey(param.psk).setChannelID(param.channelId).setBateMode(param.bateMode)
            .setIsOpt(param.isOpt).setPlayToken(param.playToken).setOpenAudio(param.isOpenAudio)
            .setImageSize(param.imageSize).setProductId(param.productId)
            .setTlsEnable(param.isTlsEnable)
        // A fresh context tags this play's PlayerParam so it differs from that of any earlier
        // stream.
        mContext = generateContext()
        playWindow.showPlayRander()
        realPlayData = RealPlayData()
        realPlayData!!.beginTime = System.currentTimeMillis().toString()
        realPlayData!!.cid = param.channelId
        realPlayData!!.did = param.deviceID
        realPlayData!!.clientNetworkType = ClientInfo.getInstance().networkType
        realPlayData!!.mobileVersion = ClientInfo.getInstance().mobileVersion
        LCLogger.d(TAG, "playRtspReal ==== params:$mRealParameter")
        val runnableEx = PlayRealRunnableEx(
            this, playWindow,
            param.accessToken, param.deviceID, param.psk, param.devLoginPassword,
            param.channelId, param.bateMode, param.isOpt,
            com.lorreno.opensdk.media.rest.RunnableRest.isSupportP2P, param.playToken,
            param.isOpenAudio, param.imageSize, param.productId, param.isTlsEnable,
            param.isSupportVideoTalk
        )
        RunnableRest.addTask(
            runnableEx, "${playWindow.handle}PlayWindow", 1,
            0
        )
    }

    /**
     * Stops playback: the state becomes STOPPED, a new context is generated, the disconnect
     * observer is removed and a StopRealRunnable is queued on the window key. With isChangeUI
     * false the renderer is also hidden here on the calling thread.
     */
    override fun stopRtspReal(isChangeUI: Boolean) {
        val playWindow = weakPlayWindow.get() ?: return
        playState = "STOPPED"
        mContext = generateContext()
        if (loginObserver != null) {
            LoginListener.getInstance().unSubscribe(loginObserver)
            loginObserver = null
        }
        val runnable = StopRealRunnable(playWindow, isChangeUI)
        RunnableRest.addTask(
            runnable,
            "${playWindow.handle}PlayWindow",
            2,
            0
        )
        if (!isChangeUI) {
            playWindow.hidePlayRander()
        }
    }

    /**功能：观察者更新(线程问题)
     *
     * @param obs  被观察者
     * @param data 数据对象
     */
    override fun update(obs: Observable, data: Any) {
        // Events may arrive on any thread. Those off the main looper are posted through handler,
        // so switchMainThread runs on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            switchMainThread(data)
        } else {
            handler.post { switchMainThread(data) }
        }
    }

    override fun setPlayListener(playListener: LCOpenSDK_PlayRealListener) {
        this.playListener = playListener
    }

    /**
     * Reports a failure. The disconnect observer is removed first so that it cannot report again,
     * then the state becomes STOPPED and the listener is called on the main thread.
     */
    override fun onPlayFail(result: String?, errorMsg: String?, errorType: Int) {
        //先清空观察者
        if (loginObserver != null) {
            LoginListener.getInstance().unSubscribe(loginObserver)
            loginObserver = null
        }
        this.playState = "STOPPED"
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val listener = playListener
            listener?.onPlayFail(winID, result, errorMsg, errorType)
        } else {
            handler.post { playListener?.onPlayFail(winID, result, errorMsg, errorType) }
        }
    }

    companion object {
        private const val TAG = "LCOpenSDK_PlayRealProxy"
    }
}
