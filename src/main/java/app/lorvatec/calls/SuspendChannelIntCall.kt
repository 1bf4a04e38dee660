package app.lorvatec.calls

import app.playback.ResultCallback
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun suspendChannelIntCall(
	callback: ResultCallback,
	url: String,
	appId: String,
	devId: Int,
	channel: Int,
	switchType: Int,
) = suspendCancellableCoroutine<Any?> {
	// No cancellation handler is registered, so the SDK is not told when the coroutine is
	// cancelled.
	LorvaTecSDKContext.r(
		url,
		appId,
		devId,
		channel,
		switchType,
		ResumeStatusCallback(it, 8)
	)
}.also {
	callback(it as Int)
}
