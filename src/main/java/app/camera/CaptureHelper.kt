/*
 * onSurfacePrepared takes any arguments, nulls included, and always throws
 * UnsupportedOperationException, so every call fails at once.
 */
package app.camera

import android.hardware.camera2.CameraCaptureSession
import android.view.Surface

/** Capture-session callbacks of the camera library, which this app does not run. */
object CaptureHelper {
    fun onSurfacePrepared(callback: Any?, session: CameraCaptureSession?, surface: Surface?) {
        throw UnsupportedOperationException("camera capture sessions are not part of this app")
    }
}
