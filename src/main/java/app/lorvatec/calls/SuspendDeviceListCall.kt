package app.lorvatec.calls

import app.playback.ResponseHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun suspendDeviceListCall(
	listCallback: ResponseHandler,
	deviceList: ArrayList<Any>,
) = suspendCancellableCoroutine<Any?> {
	LorvaTecSDKContext.p(
		deviceList,
		ResumeStatusCallback(it, 7)
	)
}.also {
	// The list callback resumes with Pair(errorCode, list); any other result shape fails this
	// cast.
	@Suppress("UNCHECKED_CAST")
	val (errorCode, list) = it as Pair<Int, ArrayList<Any>>
	listCallback(errorCode, list)
}
