/*
 * Adapts a second group of SDK callback interfaces to a suspended coroutine, resuming it with a
 * bare Int, a Pair or a Triple depending on which overload the SDK invokes. The caller passes the
 * instance to one SDK call and destructures the matching shape. Only one resume per instance is
 * allowed.
 */
package app.lorvatec.calls

import com.jaltatia.smbdeveplatsdk.bean.DeviceInfoCallback
import com.jaltatia.smbdeveplatsdk.bean.ErrorCodeCallback
import com.jaltatia.smbdeveplatsdk.bean.ErrorCodeWithStringCallback
import com.jaltatia.smbdeveplatsdk.bean.GetChannelDeviceListCallback
import com.jaltatia.smbdeveplatsdk.bean.GetDeviceListCallback
import com.jaltatia.smbdeveplatsdk.bean.GetFishEyeCapabilityCallback
import com.jaltatia.smbdeveplatsdk.bean.GetMotorCapabilityCallback
import com.jaltatia.smbdeveplatsdk.bean.GetPtzCapabilityCallback
import com.jaltatia.smbdeveplatsdk.bean.GetPtzSupportCapabilityCallback
import com.jaltatia.smbdeveplatsdk.bean.LoadPageRegionListener
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKChannelDevice
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceBean
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceFailInfo
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKFishEyeCapability
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKMotorCapability
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKPtzCapability
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKRegionBean
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Overloads of callback differ only by parameter types, so the SDK's argument types decide the
 * result shape; type is read only inside the when blocks.
 */
class ResumeStatusCallback(
	continuation: CancellableContinuation<Nothing>,
	private val type: Int,
) :
	DeviceInfoCallback, GetChannelDeviceListCallback, GetDeviceListCallback,
	LoadPageRegionListener, ErrorCodeCallback, GetFishEyeCapabilityCallback,
	GetMotorCapabilityCallback, GetPtzCapabilityCallback, GetPtzSupportCapabilityCallback,
	ErrorCodeWithStringCallback {

	/**
	 * The constructor takes CancellableContinuation<Nothing>; widening it to Any? lets each
	 * overload resume with its own shape, and a wrong shape surfaces only as a cast failure in the
	 * caller.
	 */
	@Suppress("UNCHECKED_CAST")
	private val continuation = continuation as CancellableContinuation<Any?>

	override fun callback(errorCode: Int, value: String) {
		continuation.resume(Pair(errorCode, value))
	}

	/**
	 * Resumes with the list object the SDK supplied, e.g. Pair(5, list) for error code 5.
	 */
	override fun callback(errorCode: Int, list: ArrayList<LorvaTecSDKDeviceFailInfo>) {
		// Every request type resumes with the error code and the returned list.
		when (type) {
			0 -> continuation.resume(Pair(errorCode, list))
			3 -> continuation.resume(Pair(errorCode, list))
			5 -> continuation.resume(Pair(errorCode, list))
			else -> continuation.resume(Pair(errorCode, list))
		}
	}

	override fun callback(errorCode: Int, breathUse: Boolean) {
		continuation.resume(Pair(errorCode, breathUse))
	}

	override fun callback(errorCode: Int) {
		// Every request type resumes with the bare error code.
		when (type) {
			6 -> continuation.resume(errorCode)
			else -> continuation.resume(errorCode)
		}
	}

	override fun callback(
		errorCode: Int,
		lastId: Int,
		deviceList: ArrayList<LorvaTecSDKDeviceBean>,
	) {
		continuation.resume(Triple(errorCode, lastId, deviceList))
	}

	/**
	 * Four values cannot fit in a Triple, so limit and pathLength travel together as the middle
	 * Pair.
	 */
	override fun callback(
		errorCode: Int,
		limit: Int,
		pathLength: Int,
		channelDeviceList: ArrayList<LorvaTecSDKChannelDevice>,
	) {
		// For example, limit 16 and pathLength 3 give Triple(errorCode, Pair(16, 3),
		// channelDeviceList).
		continuation.resume(Triple(errorCode, Pair(limit, pathLength), channelDeviceList))
	}

	/**
	 * Uses the same errorCode, lastId, list order as the device-list overload above.
	 */
	override fun onRegionLoad(errorCode: Int, lastId: Int, regionList: ArrayList<LorvaTecSDKRegionBean>) {
		continuation.resume(Triple(errorCode, lastId, regionList))
	}

	/**
	 * The PTZ, fish-eye and motor overloads differ only by capability type; each resumes with
	 * Pair(errorCode, capability).
	 */
	override fun callback(
		errorCode: Int,
		ptzCapability: LorvaTecSDKPtzCapability,
	) {
		continuation.resume(Pair(errorCode, ptzCapability))
	}

	override fun callback(
		errorCode: Int,
		fishEyeCapability: LorvaTecSDKFishEyeCapability,
	) {
		continuation.resume(Pair(errorCode, fishEyeCapability))
	}

	override fun callback(errorCode: Int, motorCapability: LorvaTecSDKMotorCapability) {
		continuation.resume(Pair(errorCode, motorCapability))
	}

}
