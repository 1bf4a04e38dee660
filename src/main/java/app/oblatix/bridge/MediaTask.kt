/*
 * Runs one player action off the main thread for a Flutter method call and posts the outcome back
 * through the view's mainHandler. The type picks the action: 0 starts local recording to an mp4, 1
 * reports the device's talk and PTZ support, 2 captures a paused frame, and any other value takes
 * a screenshot. Each branch wraps the same Result in its own task, so the call is answered on the
 * main thread whether the action succeeds, fails or throws.
 */
package app.oblatix.bridge

import android.os.Handler
import app.task.SwitchTask
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.EZPlayer
import io.flutter.plugin.common.MethodChannel.Result

class MediaTask(val controller: OblatixPlayerView, val callback: Result, val type: Int) : Runnable {
    override fun run() {
        var ez: EZPlayer? = null

        when (type) {
            0 -> {
                val handler: Handler = controller.mainHandler
                val context = controller.appContext
                try {
                    val file = context.externalCacheDir
                    // Output goes under the external cache directory, or under the internal cache
                    // directory when that is null, and the folder is created on first use.
                    val externalRecordFile = java.io.File(file ?: context.cacheDir, "oblatix_record")
                    if (!externalRecordFile.exists()) {
                        externalRecordFile.mkdirs()
                    }
                    // Naming the file by the current time in milliseconds gives each recording its
                    // own file unless two recordings start within the same millisecond.
                    val absolutePath = java.io.File(externalRecordFile, "record_" + System.currentTimeMillis() + ".mp4").absolutePath
                    ez = controller.player
                    // A null player compares unequal to true, so it takes the same failure path as
                    // a refused start. Only on success is the path stored in the view's recording
                    // fields and sent back.
                    if (ez?.startLocalRecordWithFile(absolutePath) == true) {
                        controller.localRecording = true
                        controller.recordPath = absolutePath
                        controller.lastRecordPath = absolutePath
                        handler.post(SwitchTask(10, callback, absolutePath))
                        return
                    } else {
                        handler.post(FixedResultTask(callback, 4))
                        return
                    }
                } catch (e: Exception) {
                    handler.post(ErrorReportTask(callback, e, 5))
                    return
                }
            }
            1 -> {
                val handler = controller.mainHandler
                try {
                    // Device details are looked up by the view's deviceSerial, and a null answer
                    // gets its own fixed result instead of a map.
                    val deviceInfo = EZOpenSDK.getInstance().getDeviceInfo(controller.deviceSerial)
                    if (deviceInfo != null) {
                        val isSupportTalk = deviceInfo.isSupportTalk()
                        val talkbackCapabilityCode = OblatixPlayerView.talkbackCapabilityCode(isSupportTalk)
                        val isSupportPTZ = deviceInfo.isSupportPTZ
                        // The reply map holds the code from talkbackCapabilityCode under
                        // isSupportTalk and the raw PTZ flag under isSupportPTZ.
                        val mapOf = mapOf(
                            Pair("isSupportTalk", talkbackCapabilityCode),
                            Pair("isSupportPTZ", isSupportPTZ)
                        )
                        handler.post(SwitchTask(11, callback, mapOf))
                        return
                    } else {
                        handler.post(FixedResultTask(callback, 5))
                        return
                    }
                } catch (e: Exception) {
                    handler.post(ErrorReportTask(callback, e, 6))
                    return
                }
            }
            2 -> {
                val handler = controller.mainHandler
                val context = controller.appContext
                try {
                    val file = context.externalCacheDir
                    val pauseCaptureDir = java.io.File(file ?: context.cacheDir, "oblatix_pause_frame")
                    if (!pauseCaptureDir.exists()) {
                        pauseCaptureDir.mkdirs()
                    }
                    val absolutePath = java.io.File(pauseCaptureDir, "${System.currentTimeMillis()}.jpg").absolutePath
                    // Without a player the capture code is -1, and the code and the file path are
                    // passed on together whether or not the capture worked.
                    val capture = controller.player?.capturePicture(absolutePath) ?: -1
                    handler.post(StringCallbackTask(callback, capture, absolutePath, 0))
                    return
                } catch (e: Exception) {
                    handler.post(ErrorReportTask(callback, e, 0))
                    return
                }
            }
            else -> {
                val handler = controller.mainHandler
                val context = controller.appContext
                try {
                    val file = context.externalCacheDir
                    val snapshotDir = java.io.File(file ?: context.cacheDir, "oblatix_capture")
                    if (!snapshotDir.exists()) {
                        snapshotDir.mkdirs()
                    }
                    val absolutePath = java.io.File(snapshotDir, "screenshot_" + System.currentTimeMillis() + ".jpg").absolutePath
                    ez = controller.player
                    val capturePicture = ez?.capturePicture(absolutePath) ?: -1
                    handler.post(StringCallbackTask(callback, capturePicture, absolutePath, 1))
                } catch (e: Exception) {
                    handler.post(ErrorReportTask(callback, e, 3))
                }
            }
        }
    }
}
