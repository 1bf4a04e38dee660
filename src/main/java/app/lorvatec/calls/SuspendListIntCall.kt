package app.lorvatec.calls

import app.playback.ResponseHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceID
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun suspendListIntCall(
	listCallback: ResponseHandler,
	deviceList: ArrayList<LorvaTecSDKDeviceID>,
	devPN: Int,
) = suspendCancellableCoroutine<Any?> {
	LorvaTecSDKContext.b(
		deviceList,
		devPN,
		ResumeStatusCallback(it, 0)
	)
}.also {
	// The list callback resumes with Pair(errorCode, list); cancellation skips this handler
	// entirely.
	val (errorCode, list) = it as Pair<Int, ArrayList<Any>>
	listCallback(errorCode, list)
}
