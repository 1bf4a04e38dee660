package app.lorvatec.calls

import app.playback.ResultCallback
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until one SDK callback arrives; cancellation skips the callback because also never
 * runs.
 */
suspend fun suspendDeviceIntCall(
	callback: ResultCallback,
	url: String,
	appId: String,
	token: Int,
	deviceId: Int,
	channel: Int,
) = suspendCancellableCoroutine<Any?> {
	LorvaTecSDKContext.o(
		url,
		appId,
		token,
		deviceId,
		channel,
		ResumeCallback(it, 7)
	)
}.also {
	callback(it as Int)
}
