package app.lorvatec.calls

import app.playback.ResultCallback
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the SDK answers once; if the coroutine is cancelled, also never runs and the
 * callback is skipped.
 */
suspend fun suspendDeviceStringCall(
	callback: ResultCallback,
	url: String,
	appId: String,
	deviceId: Int,
	deviceName: String,
	channelId: String,
) = suspendCancellableCoroutine<Any?> {
	LorvaTecSDKContext.n(
		url,
		appId,
		deviceId,
		deviceName,
		channelId,
		ResumeStatusCallback(it, 6)
	)
}.also {
	// Expects a bare error code; a Pair or Triple result would throw ClassCastException here.
	callback(it as Int)
}
