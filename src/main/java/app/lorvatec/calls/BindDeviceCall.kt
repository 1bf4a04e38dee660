/*
 * Passes a QR code, username and password to LorvaTecSDKContext.a with a ResumeCallback, suspends
 * until that callback resumes, and then hands the result to callback.
 */
package app.lorvatec.calls

import app.playback.ResultCallback
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun bindDeviceCall(
	callback: ResultCallback,
	qrCode: String,
	username: String,
	password: String,
) = suspendCancellableCoroutine<Any?> {
	LorvaTecSDKContext.a(
		qrCode,
		username,
		password,
		ResumeCallback(it, 0)
	)
}.also {
	// Must resume with a bare Int error code; any paired result fails this cast.
	callback(it as Int)
}
