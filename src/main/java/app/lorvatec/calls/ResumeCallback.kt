/*
 * Bridges the SDK's listener callbacks to a suspending coroutine. One object is handed to an SDK
 * call as whichever callback interface that call needs, and the matching method resumes the
 * wrapped continuation. The result arrives as a bare Int, a Pair or a Triple, so the caller must
 * destructure the shape its call produces. A continuation resumes only once, so an instance serves
 * one request; a second resume throws IllegalStateException.
 */
package app.lorvatec.calls

import com.jaltatia.smbdeveplatsdk.bean.ErrorCodeCallback
import com.jaltatia.smbdeveplatsdk.bean.GetDeviceCapabilityCallback
import com.jaltatia.smbdeveplatsdk.bean.GetDeviceDetailsCallback
import com.jaltatia.smbdeveplatsdk.bean.GetDeviceListCallback
import com.jaltatia.smbdeveplatsdk.bean.GetFocusCapabilityCallback
import com.jaltatia.smbdeveplatsdk.bean.GetMaskInfoCallback
import com.jaltatia.smbdeveplatsdk.bean.GetPtzSupportCapabilityCallback
import com.jaltatia.smbdeveplatsdk.bean.GetScaleCapabilityCallback
import com.jaltatia.smbdeveplatsdk.bean.GetSwitchTypeCallback
import com.jaltatia.smbdeveplatsdk.bean.GetTalkCapabilityCallback
import com.jaltatia.smbdeveplatsdk.bean.LoadPageRegionListener
import com.jaltatia.smbdeveplatsdk.bean.OnFetchPlaybackListCallback
import com.jaltatia.smbdeveplatsdk.bean.PlaybackInfo
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceBean
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKFocusCapability
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKMicrophoneCapability
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKModuleSpec
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKPlaybackScaleCapability
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKRegionBean
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKSpeakerCapability
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKTalkCapability
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Most of the interfaces name their method callback, so Kotlin picks the overload from the SDK's
 * argument types, and that choice decides the result shape; type only selects a when branch.
 */
class ResumeCallback(
	continuation: CancellableContinuation<Nothing>,
	private val type: Int,
) :
	ErrorCodeCallback, GetDeviceDetailsCallback, GetDeviceListCallback, GetMaskInfoCallback,
	LoadPageRegionListener, GetSwitchTypeCallback, GetDeviceCapabilityCallback,
	GetFocusCapabilityCallback, OnFetchPlaybackListCallback, GetPtzSupportCapabilityCallback,
	GetScaleCapabilityCallback, GetTalkCapabilityCallback {

	// Callers suspend on the type they destructure; each callback resumes with that shape.
	@Suppress("UNCHECKED_CAST")
	private val continuation = continuation as CancellableContinuation<Any?>

	/**
	 * Callers such as bindDeviceCall cast this result straight to Int.
	 */
	override fun callback(errorCode: Int) {
		// Every request type resumes with the bare error code.
		when (type) {
			// CancellableContinuation ignores a resume that arrives after the coroutine was
			// cancelled, so a late SDK reply is dropped without error.
			0 -> continuation.resume(errorCode)
			1 -> continuation.resume(errorCode)
			7 -> continuation.resume(errorCode)
			else -> continuation.resume(errorCode)
		}
	}

	/**
	 * Position matters: the caller reads errorCode first, lastId second and the device list third,
	 * and a mismatch only shows up as a failed cast in the caller.
	 */
	override fun callback(
		errorCode: Int,
		lastId: Int,
		deviceList: ArrayList<LorvaTecSDKDeviceBean>,
	) {
		continuation.resume(Triple(errorCode, lastId, deviceList))
	}

	/**
	 * The module-spec overload below differs only by the second parameter's type; both yield
	 * Pair(errorCode, payload).
	 */
	override fun callback(errorCode: Int, device: LorvaTecSDKDeviceBean) {
		continuation.resume(Pair(errorCode, device))
	}

	override fun callback(errorCode: Int, moduleSpec: LorvaTecSDKModuleSpec) {
		continuation.resume(Pair(errorCode, moduleSpec))
	}

	/**
	 * Has a different method name from the other callbacks but keeps the Pair(errorCode, payload)
	 * shape.
	 */
	override fun onFetchPlaybackListCallback(errorCode: Int, playbackInfo: PlaybackInfo) {
		continuation.resume(Pair(errorCode, playbackInfo))
	}

	/**
	 * Used for Boolean replies, e.g. errorCode 0 with pirInfo true resumes with Pair(0, true)
	 * whatever type holds.
	 */
	override fun callback(errorCode: Int, pirInfo: Boolean) {
		// Every request type resumes with the error code and the flag.
		when (type) {
			4 -> continuation.resume(Pair(errorCode, pirInfo))
			else -> continuation.resume(Pair(errorCode, pirInfo))
		}
	}

	/**
	 * All three values are Int, so only their position tells them apart: channel 2 with switchType
	 * 1 gives Triple(errorCode, 2, 1).
	 */
	override fun callback(errorCode: Int, channel: Int, switchType: Int) {
		continuation.resume(Triple(errorCode, channel, switchType))
	}

	/**
	 * Uses the same Triple order as the device-list overload, with regions in place of devices.
	 */
	override fun onRegionLoad(errorCode: Int, lastId: Int, regionList: ArrayList<LorvaTecSDKRegionBean>) {
		continuation.resume(Triple(errorCode, lastId, regionList))
	}

	/**
	 * The three talk fields are folded into one LorvaTecSDKTalkCapability, so the result stays a
	 * Pair.
	 */
	override fun callback(
		errorCode: Int,
		isSupport: Boolean,
		microphoneCapability: LorvaTecSDKMicrophoneCapability,
		speakerCapability: LorvaTecSDKSpeakerCapability,
	) {
		continuation.resume(
			Pair(
				errorCode,
				LorvaTecSDKTalkCapability(isSupport, microphoneCapability, speakerCapability)
			)
		)
	}

	/**
	 * Focus support and range are combined into a LorvaTecSDKFocusCapability, keeping the Pair
	 * shape.
	 */
	override fun callback(
		errorCode: Int,
		supportFocus: Boolean,
		focusLimitedRange: ArrayList<Int>,
	) {
		continuation.resume(
			Pair(
				errorCode,
				LorvaTecSDKFocusCapability(supportFocus, focusLimitedRange)
			)
		)
	}

	/**
	 * The SDK's list object itself goes into the Pair, so an empty reply resumes with an empty
	 * list.
	 */
	override fun callback(errorCode: Int, scaleCapabilityList: ArrayList<LorvaTecSDKPlaybackScaleCapability>) {
		continuation.resume(Pair(errorCode, scaleCapabilityList))
	}

}
