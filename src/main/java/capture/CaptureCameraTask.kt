/*
 * run answers result once through the plugin: success with what captureCamera returns, or
 * CAPTURE_CAMERA_FAILED with the SDK message, carrying errorCode for a BaseException and null for
 * any other exception.
 */
package capture

import app.oblatix.bridge.OblatixFlutterPlugin
import com.videogo.exception.BaseException
import com.videogo.openapi.EZOpenSDK
import io.flutter.plugin.common.MethodChannel.Result

/** Has the cloud take a picture with the camera and answers its URL; runs on the plugin's executor. */
class CaptureCameraTask(
    val deviceSerial: String,
    val cameraNo: Int,
    val plugin: OblatixFlutterPlugin,
    val result: Result
) : Runnable {
    override fun run() {
        try {
            plugin.postSuccess(result, EZOpenSDK.getInstance().captureCamera(deviceSerial, cameraNo))
        } catch (e: BaseException) {
            plugin.postError(result, "CAPTURE_CAMERA_FAILED", "抓图失败: ${e.message}", e.errorCode)
        } catch (e: Exception) {
            plugin.postError(result, "CAPTURE_CAMERA_FAILED", "抓图失败: ${e.message}", null)
        }
    }
}
