package app.lorvatec.calls

import app.playback.ResultCallback
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun suspendDeviceBoolCall(
	callback: ResultCallback,
	url: String,
	appId: String,
	channel: Int,
	pirInfo: Boolean,
) = suspendCancellableCoroutine<Any?> {
	LorvaTecSDKContext.q(
		url,
		appId,
		channel,
		pirInfo,
		ResumeCallback(it, 8)
	)
}.also {
	// Only the error-code callback yields an Int; a Pair result here throws ClassCastException.
	callback(it as Int)
}
