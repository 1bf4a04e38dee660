/*
 * Forwards qrCode, mac, channelId, direction and speed unchanged to LorvaTecSDKContext.o, waits on
 * its ResumeCallback, and passes the resumed value to callback.
 */
package app.lorvatec.calls

import app.playback.ResultCallback
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until one SDK callback arrives; cancellation skips the callback because also never
 * runs.
 */
suspend fun ptzControlCall(
	callback: ResultCallback,
	qrCode: String,
	mac: String,
	channelId: Int,
	direction: Int,
	speed: Int,
) = suspendCancellableCoroutine<Any?> {
	LorvaTecSDKContext.o(
		qrCode,
		mac,
		channelId,
		direction,
		speed,
		ResumeCallback(it, 7)
	)
}.also {
	// Any non-Int result throws ClassCastException here.
	callback(it as Int)
}
