/*
 * Sends the device ids to LorvaTecSDKContext.p with a ResumeStatusCallback and suspends until it
 * resumes. It then unpacks the error code and list for handler. If the coroutine is cancelled,
 * handler is never called.
 */
package app.lorvatec.calls

import app.playback.ResponseHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceID
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun rebootDevicesCall(
	handler: ResponseHandler,
	deviceIds: ArrayList<LorvaTecSDKDeviceID>,
) = suspendCancellableCoroutine<Any?> {
	LorvaTecSDKContext.p(
		deviceIds,
		ResumeStatusCallback(it, 7)
	)
}.also {
	// The list callback resumes with Pair(errorCode, list); any other result shape fails this
	// cast.
	val (errorCode, list) = it as Pair<Int, ArrayList<Any>>
	handler(errorCode, list)
}
