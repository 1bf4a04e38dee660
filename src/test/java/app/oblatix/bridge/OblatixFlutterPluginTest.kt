/*
 * Drives the plugin's method channel from a simulated Dart side under Robolectric and compares
 * each reply as text, such as "success true" or "error CODE message". Device calls need the SDK
 * initialised with an app key and an access token, so signIn runs initSDK and then setAccessToken.
 * Missing arguments give INVALID_ARGS. Device failures give their own error code, with a numeric
 * code appended to the message.
 */
package app.oblatix.bridge

import android.net.Uri
import cn.cyrilor.merchant.DartSide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class OblatixFlutterPluginTest {
    /**
     * Each test instance starts its own Dart side, and finish stops it after the test.
     */
    private val dart = DartSide().start()

    /**
     * The reply's toString is the text every assertion compares.
     */
    private fun call(method: String, args: Any? = null) = dart.call("oblatix_flutter", method, args, 15_000).toString()

    /**
     * Both steps must succeed before device calls; validateAccessToken answers true only after
     * this.
     */
    private fun signIn() {
        assertEquals("success true", call("initSDK", mapOf("appKey" to "merchant-app")))
        assertEquals("success true", call("setAccessToken", mapOf("accessToken" to "at.merchant-demo-token")))
    }

    @After
    fun finish() = dart.finish()

    @Test
    fun initSdkAndInitGlobalSdk() {
        assertEquals("success true", call("initSDK", mapOf("appKey" to "merchant-app", "enableLog" to true)))
        // Leaving out appKey gives INVALID_ARGS, and the message text is part of the expected
        // reply.
        assertEquals("error INVALID_ARGS appKey不能为空", call("initSDK", mapOf("enableLog" to true)))
        // initGlobalSDK needs both appKey and apiUrl, and each missing one is reported.
        assertEquals("success true", call("initGlobalSDK", mapOf("appKey" to "merchant-app", "apiUrl" to "http://127.0.0.1:9/api")))
        assertEquals("error INVALID_ARGS apiUrl不能为空", call("initGlobalSDK", mapOf("appKey" to "merchant-app")))
        assertEquals("error INVALID_ARGS appKey不能为空", call("initGlobalSDK", mapOf("apiUrl" to "http://127.0.0.1:9/api")))
    }

    @Test
    fun tokensDecideWhatValidateAccessTokenAnswers() {
        assertEquals("success true", call("initSDK", mapOf("appKey" to "merchant-app")))
        // Before any token is set, validation answers false rather than an error.
        assertEquals("success false", call("validateAccessToken"))
        signIn()
        assertEquals("success true", call("validateAccessToken"))
        // setAccessToken accepts "at.expired", but the token then fails validation.
        assertEquals("success true", call("setAccessToken", mapOf("accessToken" to "at.expired")))
        assertEquals("success false", call("validateAccessToken"))
        // A "tk." token is the HTTP token, which only TK mode uses.
        assertEquals("success true", call("setAccessToken", mapOf("accessToken" to "tk.merchant-demo-token")))
        // With TK mode off, a "tk." token does not validate; once the mode is enabled, the same
        // token does.
        assertEquals("success false", call("validateAccessToken"))
        assertEquals("success true", call("enableSDKWithTKToken", mapOf("enable" to true)))
        assertEquals("success true", call("validateAccessToken"))
        // Replacing the HTTP token with a different "tk." value makes validation fail again.
        assertEquals("success true", call("setHttpToken", mapOf("httpToken" to "tk.other")))
        assertEquals("success false", call("validateAccessToken"))
        assertEquals("success true", call("enableSDKWithTKToken", mapOf("enable" to false)))
        signIn()
        // logout clears the token, so validation answers false again.
        assertEquals("success true", call("logout"))
        assertEquals("success false", call("validateAccessToken"))
        // Calling with no arguments makes the missing accessToken an argument error.
        assertEquals("error INVALID_ARGS accessToken不能为空", call("setAccessToken"))
    }

    @Test
    fun sdkSwitchesAnswerTrue() {
        // Each switch answers true even when disabling; the method name labels any failing
        // assertion.
        for (method in listOf("enableVTDU", "enableP2P", "setDebugStreamEnable", "enableDirectInner", "enableSDKWithTKToken")) {
            assertEquals(method, "success true", call(method, mapOf("enable" to false)))
        }
        // enableVTDU and enableP2P also accept a call without arguments.
        for (method in listOf("enableVTDU", "enableP2P")) assertEquals("success true", call(method))
        assertEquals("success true", call("showSDKLog", mapOf("show" to true)))
        assertEquals("success true", call("setServerUrl", mapOf("apiUrl" to "http://127.0.0.1:9/api")))
        // setServerUrl needs apiUrl, so authUrl alone is rejected.
        assertEquals("error INVALID_ARGS apiUrl不能为空", call("setServerUrl", mapOf("authUrl" to "http://127.0.0.1:9/auth")))
    }

    @Test
    fun captureCameraAnswersThePictureUrl() {
        signIn()
        // On success the reply value is a file URI of the saved picture, and the file must not be
        // empty.
        val url = dart.call("oblatix_flutter", "captureCamera", mapOf("deviceSerial" to "C61234567", "cameraNo" to 1)).value as String
        assertTrue(File(URI(url)).length() > 0)
        // An unknown serial fails with CAPTURE_CAMERA_FAILED; with no cameraNo the message shows
        // camera 0, and 400010 is appended.
        assertEquals("error CAPTURE_CAMERA_FAILED 抓图失败: device not found: X100 camera 0 400010",
            call("captureCamera", mapOf("deviceSerial" to "X100")))
    }

    @Test
    fun setVideoLevel() {
        signIn()
        val camera = mapOf("deviceSerial" to "D79876543", "cameraNo" to 1)
        assertEquals("success true", call("setVideoLevel", camera + ("videoLevel" to 1)))
        // Camera 2 of the same device is not found, so the call fails.
        assertEquals("error SET_VIDEO_LEVEL_FAILED 设置清晰度失败: device not found: D79876543 camera 2",
            call("setVideoLevel", mapOf("deviceSerial" to "D79876543", "cameraNo" to 2)))
    }

    @Test
    fun controlPtzAndPtzMix() {
        signIn()
        val camera = mapOf("deviceSerial" to "C61234567", "cameraNo" to 1)
        // Builds PTZ arguments for camera 1 with speed 2, and action defaults to START.
        fun move(method: String, command: String, action: String = "START") =
            call(method, camera + mapOf("command" to command, "action" to action, "speed" to 2))
        assertEquals("success true", move("controlPTZ", "UP"))
        assertEquals("success true", move("controlPTZMix", "UP_LEFT"))
        // Plain controlPTZ refuses a diagonal command, which only controlPTZMix accepts.
        assertEquals("error PTZ_FAILED 云台控制失败: command UP_LEFT needs the mixed PTZ control 400011", move("controlPTZ", "UP_LEFT"))
        // An unknown command fails without details, while an unknown action under controlPTZMix
        // lists both values.
        assertEquals("error INVALID_PTZ_PARAM 无效的PTZ命令或动作", move("controlPTZ", "NORTH"))
        assertEquals("error INVALID_PTZ_PARAM 无效的PTZ命令或动作: command=UP, action=GO", move("controlPTZMix", "UP", "GO"))
        // A missing action is an argument error.
        assertEquals("error INVALID_ARGS action不能为空", call("controlPTZMix", camera + ("command" to "UP")))
    }

    @Test
    fun saveToAlbumWritesTheFileIntoTheGallery() {
        val app = RuntimeEnvironment.getApplication()
        // The clip sits in the cache's oblatix_record folder and holds the text "clip".
        val file = File(app.cacheDir, "oblatix_record/clip.mp4").apply { parentFile!!.mkdirs(); writeText("clip") }
        // Robolectric has no media provider: the gallery's stream for the first inserted video is captured here.
        val gallery = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("content://media/external/video/media/1"), gallery)
        // The reply is the gallery-relative path under DCIM, and the gallery stream receives the
        // file's content.
        assertEquals("success DCIM/cyrilor/clip.mp4", call("saveToAlbum", mapOf("filePath" to file.path)))
        assertEquals("clip", gallery.toString())
        // After copying, the source file is deleted, so a second save fails with FILE_NOT_FOUND.
        assertFalse(file.exists())
        assertEquals("error FILE_NOT_FOUND 文件不存在或为空: ${file.path}", call("saveToAlbum", mapOf("filePath" to file.path)))
    }
}
