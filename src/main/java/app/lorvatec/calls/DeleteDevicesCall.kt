/*
 * Hands the device ids and the onlyRemove value to LorvaTecSDKContext.b with a
 * ResumeStatusCallback and suspends until it resumes. It then splits the result into an error code
 * and a list and passes both to handler.
 */
package app.lorvatec.calls

import app.playback.ResponseHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceID
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun deleteDevicesCall(
	handler: ResponseHandler,
	deviceIds: ArrayList<LorvaTecSDKDeviceID>,
	onlyRemove: Int,
) = suspendCancellableCoroutine<Any?> {
	LorvaTecSDKContext.b(
		deviceIds,
		onlyRemove,
		ResumeStatusCallback(it, 0)
	)
}.also {
	// The list callback resumes with Pair(errorCode, list); cancellation skips this handler
	// entirely.
	val (errorCode, list) = it as Pair<Int, ArrayList<Any>>
	handler(errorCode, list)
}
