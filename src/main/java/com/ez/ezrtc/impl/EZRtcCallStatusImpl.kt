/*
 * Watches the phone's call state so an RTC room can be silenced during an incoming call and
 * restored afterwards. The room reports speaker and microphone changes through onRoomSoundChanged
 * and onRoomMicroStateChanged, which keep the cur values. On ringing, the listener saves those as
 * the before-call values, tells callSound to turn both off, and sets isOnCalling. On the idle that
 * follows, it hands the saved values back. Registration is posted to the main looper from init,
 * and release drops a pending registration and stops the listener.
 */
package com.ez.ezrtc.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.ez.baselib.utils.LogUtil

/**
 * 描    述：处理电话状态变化
*/
class EZRtcCallStatusImpl(context: Context) {
    /**
     * Both are set only by registerCallStateListener, on the main thread.
     */
    private var mTelephonyManager: TelephonyManager? = null
    private var mPhoneStateListener: PhoneStateListener? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * When null, the mute and restore calls are skipped, but the saved state is still tracked.
     */
    var callSound: RtcCallSoundListener? = null

    /**
     * Overwritten with the cur values on each ringing event, and while a call lasts, any room
     * change also updates them.
     */
    internal var beforeCallMicroState = false
    internal var beforeCallRoomSound = true

    var curMicroState = false
    var curRoomSound = false
    var isOnCalling = false

    init {

        beforeCallRoomSound = true
        mainHandler.post { registerCallStateListener(this, context) }

    }

    fun onRoomMicroStateChanged(enable: Boolean) {
        this.curMicroState = enable
        LogUtil.i(TAG, "onRoomMicroStateChanged enable=" + enable + " isOnCalling=" + isOnCalling)
        // During a call, the room's new state replaces the saved one, so idle restores what the
        // room asked for during the call rather than the pre-call state.
        if (isOnCalling) {//通话状态下
            this.beforeCallMicroState = this.curMicroState
        }
    }

    fun onRoomSoundChanged(enable: Boolean) {
        this.curRoomSound = enable
        LogUtil.i(TAG, "onRoomSoundChanged enable=" + enable + " isOnCalling=" + isOnCalling)
        if (isOnCalling) {//通话状态下
            this.beforeCallRoomSound = this.curRoomSound
        }
    }

    // 销毁
    fun release() {
        // A registration still posted is dropped; passing LISTEN_NONE unregisters the listener, so
        // call events stop arriving.
        mainHandler.removeCallbacksAndMessages(null)
        // Unregistering needs the same listener instance that was registered; without a listener,
        // nothing was registered and there is nothing to stop.
        mPhoneStateListener?.let { listener ->
            mTelephonyManager?.listen(listener, PhoneStateListener.LISTEN_NONE)
            mTelephonyManager = null
        }
    }

    interface RtcCallSoundListener {
        fun onCallSoundEnable(enable: Boolean)
        fun onCallSoundMicroState(enable: Boolean)
    }

    companion object {
        private const val TAG: String = "EZRtcCallStatusImpl"

        /** Registers the call-state listener; posted to the main looper by init. */
        @JvmStatic
        fun registerCallStateListener(impl: EZRtcCallStatusImpl, context: Context) = with(impl) {
            mTelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            mPhoneStateListener = object : PhoneStateListener() {
                override fun onCallStateChanged(state: Int, phoneNumber: String) {
                    when (state) {
                        // Answering is ignored, so the muting done at ringing lasts until the line
                        // goes idle.
                        TelephonyManager.CALL_STATE_OFFHOOK -> {}
                        TelephonyManager.CALL_STATE_RINGING -> {
                            LogUtil.i(TAG, "call ringing")
                            // The current state is saved before muting, so idle can put it back.
                            impl.beforeCallRoomSound = impl.curRoomSound
                            impl.beforeCallMicroState = impl.curMicroState
                            callSound?.onCallSoundEnable(false)
                            callSound?.onCallSoundMicroState(false)
                            isOnCalling = true
                        }
                        TelephonyManager.CALL_STATE_IDLE -> {
                            LogUtil.i(TAG, "call idle")
                            // Only an idle that follows a ringing event restores and syncs the cur
                            // values; any other idle just leaves isOnCalling false.
                            if (isOnCalling) {
                                isOnCalling = false
                                LogUtil.i(TAG, "call idle 不是从通话来的")
                                callSound?.onCallSoundEnable(beforeCallRoomSound)
                                callSound?.onCallSoundMicroState(beforeCallMicroState)
                                impl.curRoomSound = impl.beforeCallRoomSound
                                impl.curMicroState = impl.beforeCallMicroState
                            }else{
                                isOnCalling = false
                            }
                        }
                        else -> {}
                    }
                }
            }
            // A failure to register is logged and swallowed, leaving this object without any call
            // handling.
            try {
                mTelephonyManager?.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE) //监听电话状态
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.e(TAG, e.message)
            }
        }
    }
}
