package app.lorvatec.calls

import app.playback.ResultCallback
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun suspendStringCall(
	callback: ResultCallback,
	url: String,
	devId: String,
	challengeBase64: String,
) = suspendCancellableCoroutine<Any?> {
	LorvaTecSDKContext.a(
		url,
		devId,
		challengeBase64,
		ResumeCallback(it, 0)
	)
}.also {
	// Must resume with a bare Int error code; any paired result fails this cast.
	callback(it as Int)
}
