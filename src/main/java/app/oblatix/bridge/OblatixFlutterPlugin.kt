/*
 * Connects a Flutter method channel named "oblatix_flutter" to the EZOpenSDK and EZGlobalSDK
 * camera SDKs, and copies media files into the device gallery under DCIM/cyrilor.
 * onAttachedToEngine stores the application context, registers this object as the channel handler
 * and registers a player platform view factory. onMethodCall checks each call's arguments and then
 * either calls the SDK and replies at once, or queues a task on a single background thread. Each
 * queued task is given this plugin and the Result, and postSuccess and postError move a reply back
 * onto the main looper. appContext must be set by attachment before any SDK init or save method
 * runs.
 */
package app.oblatix.bridge

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import capture.CaptureCameraTask
import com.videogo.openapi.EZGlobalSDK
import com.videogo.openapi.EZOpenSDK
import events.SaveCompletionNotifier
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.Executors
import app.task.SwitchTask

/** OblatixFlutterPlugin */
class OblatixFlutterPlugin: FlutterPlugin, MethodCallHandler {

  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  private lateinit var channel : MethodChannel
  /**
   * Assigned only in onAttachedToEngine; reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var appContext: Context
  /**
   * One worker thread runs queued tasks one at a time in submission order, so a capture queued
   * behind a slow PTZ command waits for it to finish; after shutdownNow, execute throws
   * RejectedExecutionException.
   */
  private val executor = Executors.newSingleThreadExecutor()
  @JvmField
  internal val mainHandler = Handler(Looper.getMainLooper())

  /**
   * Any thread may call this; the error is posted to the main thread, and details is passed
   * through unchanged.
   */
  fun postError(result: Result, code: String, message: String?, details: Int?) {
    mainHandler.post { result.error(code, message, details) }
  }

  /**
   * Same as postError but for a success value, which may be null.
   */
  fun postSuccess(result: Result, value: Any?) {
    mainHandler.post { result.success(value) }
  }

  // Writes the file into DCIM/cyrilor through MediaStore; returns null if no entry could be created
  fun saveViaMediaStore(file: File, fileName: String, mimeType: String): String? {
    // Only MIME types starting with "video" pick the Video collection; "image/jpeg", and any other
    // type, go to Images.
    val isVideo = mimeType.startsWith("video")
    val resolver = appContext.contentResolver
    val values = ContentValues()
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
    values.put(MediaStore.MediaColumns.TITLE, fileName)
    values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
    // RELATIVE_PATH and IS_PENDING are MediaStore columns from Android 10 (API 29), so this method
    // relies on that API level.
    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/cyrilor")
    // MediaStore dates are in seconds, so the millisecond clock is divided by 1000.
    values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
    values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000)
    values.put(MediaStore.MediaColumns.SIZE, file.length())
    // A pending entry is hidden from other apps until IS_PENDING is set back to 0 below.
    values.put(MediaStore.MediaColumns.IS_PENDING, 1)
    val collection = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    // If insert fails, nothing is written and the source file is left untouched.
    val uri = resolver.insert(collection, values) ?: return null
    try {
      // A null stream is turned into an exception so the catch block removes the empty row.
      val output = resolver.openOutputStream(uri) ?: throw IllegalStateException("无法打开相册写入流")
      // use closes the output before the entry is published, so readers never see a half-written
      // file.
      output.use { out ->
        FileInputStream(file).use { input -> input.copyTo(out) }
      }
      // Publish the entry once its data is written
      values.clear()
      values.put(MediaStore.MediaColumns.IS_PENDING, 0)
      resolver.update(uri, values, null, null)
      // Scans the content URI string, not a file path; no completion listener is given here.
      MediaScannerConnection.scanFile(appContext, arrayOf(uri.toString()), arrayOf(mimeType), null)
      // Posted only after the entry is published, so the notifier runs on the main thread with a
      // finished entry.
      mainHandler.post(SaveCompletionNotifier(this, isVideo, fileName, uri, mimeType))
      // Files from an "oblatix_" folder are removed after copying
      val parentName = file.parentFile?.name
      // Only sources in a folder whose name starts with "oblatix_" are deleted; other sources are
      // left in place.
      if (parentName != null && parentName.startsWith("oblatix_")) {
        // The result of delete is ignored; if deletion fails, the copy in the gallery still
        // stands.
        file.delete()
      }
      // Returns a relative gallery path, whereas saveToPublicDirectory returns an absolute path.
      return "DCIM/cyrilor/$fileName"
    } catch (e: Exception) {
      // Any failure after insert removes the row, then rethrows to the caller; the source file is
      // still in place at that point.
      resolver.delete(uri, null, null)
      throw e
    }
  }

  // Copies the file into the public DCIM/cyrilor directory and returns the new path
  fun saveToPublicDirectory(file: File, fileName: String, mimeType: String): String {
    // Writes straight into the shared DCIM folder by file path instead of through MediaStore.
    val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "cyrilor")
    if (!dir.exists()) {
      // The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream below
      // throws.
      dir.mkdirs()
    }
    // An existing file with the same name in the folder is overwritten.
    val target = File(dir, fileName)
    // Copying a file onto itself would truncate it before it is read
    if (file.absolutePath != target.absolutePath) {
      FileInputStream(file).use { input ->
        FileOutputStream(target).use { output -> input.copyTo(output) }
      }
      // The source is always removed after a copy, unlike the MediaStore path, which removes only
      // "oblatix_" files.
      file.delete()
    }
    // The listener receives the MIME type, this plugin and the file name; the scan runs even when
    // source and target were the same file.
    MediaScannerConnection.scanFile(
        appContext,
        arrayOf(target.absolutePath),
        arrayOf(mimeType),
        MediaScanListener(mimeType, this, fileName)
    )
    return target.absolutePath
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    val messenger = flutterPluginBinding.binaryMessenger
    // The channel name must match the one used on the Dart side.
    channel = MethodChannel(messenger, "oblatix_flutter")
    channel.setMethodCallHandler(this)
    appContext = flutterPluginBinding.applicationContext
    // The view type string must match the one the Dart side uses to create the player view.
    flutterPluginBinding.platformViewRegistry.registerViewFactory(
        "plugins/oblatix_flutter/player_view",
        PlayerViewFactory(messenger)
    )
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    // shutdownNow interrupts the running task and discards queued ones, so their Results never get
    // a reply.
    executor.shutdownNow()
  }

  /**
   * Argument checks fail fast with INVALID_ARGS and return. Most branches call the SDK on the
   * calling thread and reply directly; validateAccessToken, captureCamera, both PTZ calls and
   * saveToAlbum are queued on the executor instead.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "initSDK" -> {
        // A missing key and an explicit null both give null here, so both are rejected.
        val appKey = call.argument<String>("appKey")
        if (appKey == null) {
          result.error("INVALID_ARGS", "appKey不能为空", null)
          return
        }
        // Both flags default to false here, unlike the single toggle calls below, which default to
        // true.
        val enableLog = call.argument<Boolean>("enableLog") ?: false
        val enableDebugStream = call.argument<Boolean>("enableDebugStream") ?: false

        // 初始化SDK（存在则修改日志/调试码流设置）
        try {
          // The SDK needs an Application; if the cast fails, the exception becomes INIT_FAILED.
          val application = appContext.applicationContext as? Application
            ?: throw IllegalStateException("ApplicationContext不是Application实例")

          // Log and debug-stream flags are set before initLib.
          EZOpenSDK.showSDKLog(enableLog)
          EZOpenSDK.setDebugStreamEnable(enableDebugStream)

          // The SDK's return value is passed to Flutter unchanged.
          val ret = EZOpenSDK.initLib(application, appKey)
          result.success(ret)
        } catch (e: Exception) {
          result.error("INIT_FAILED", "SDK初始化失败: ${e.message}", null)
        }
      }
      "initGlobalSDK" -> {
        val appKey = call.argument<String>("appKey")
        if (appKey == null) {
          result.error("INVALID_ARGS", "appKey不能为空", null)
          return
        }
        val apiUrl = call.argument<String>("apiUrl")
        if (apiUrl == null) {
          result.error("INVALID_ARGS", "apiUrl不能为空", null)
          return
        }
        val enableLog = call.argument<Boolean>("enableLog") ?: false
        val enableDebugStream = call.argument<Boolean>("enableDebugStream") ?: false
        try {
          val application = appContext.applicationContext as? Application
            ?: throw IllegalStateException("ApplicationContext不是Application实例")

          // The log and debug flags go through the EZOpenSDK static methods even for the global
          // SDK.
          EZOpenSDK.showSDKLog(enableLog)
          EZOpenSDK.setDebugStreamEnable(enableDebugStream)

          val ret = EZGlobalSDK.initLib(application, appKey)
          // The server URL is set right after init, with a null auth URL.
          EZGlobalSDK.getInstance().setServerUrl(apiUrl, null)
          result.success(ret)
        } catch (e: Exception) {
          result.error("INIT_FAILED", "海外SDK初始化失败: ${e.message}", null)
        }
      }
      "setHttpToken" -> {
        val httpToken = call.argument<String>("httpToken")
        if (httpToken == null) {
          result.error("INVALID_ARGS", "httpToken不能为空", null)
          return
        }
        try {
          EZOpenSDK.getInstance().setHttpToken(httpToken)
          result.success(true)
        } catch (e: Exception) {
          result.error("SET_HTTP_TOKEN_FAILED", "设置HttpToken失败: ${e.message}", null)
        }
      }
      "setAccessToken" -> {
        val accessToken = call.argument<String>("accessToken")
        if (accessToken == null) {
          result.error("INVALID_ARGS", "accessToken不能为空", null)
          return
        }
        try {
          // For example, "tk.abc" goes to setHttpToken, while "abc" goes to setAccessToken.
          val isTkToken = accessToken.startsWith("tk.")
          if (isTkToken) {
           EZOpenSDK.getInstance().setHttpToken(accessToken)
          }else{
            EZOpenSDK.getInstance().setAccessToken(accessToken)
          }
          result.success(true)
        } catch (e: Exception) {
          result.error("SET_TOKEN_FAILED", "设置AccessToken失败: ${e.message}", null)
        }
      }
      "setServerUrl" -> {
        val apiUrl = call.argument<String>("apiUrl")
        if (apiUrl == null) {
          result.error("INVALID_ARGS", "apiUrl不能为空", null)
          return
        }
        val authUrl = call.argument<String>("authUrl")  // 可选参数
        try {
          // authUrl may be null and is passed to the SDK as is.
          EZOpenSDK.getInstance().setServerUrl(apiUrl, authUrl)
          result.success(true)
        } catch (e: Exception) {
          result.error("SET_SERVER_URL_FAILED", "设置服务器地址失败: ${e.message}", null)
        }
      }
      "enableVTDU" -> {
        // Omitting "enable" turns the feature on.
        val enable = call.argument<Boolean>("enable") ?: true
        try {
          EZOpenSDK.enableVTDU(enable)
          result.success(true)
        } catch (e: Exception) {
          result.error("ENABLE_VTDU_FAILED", "设置流媒体取流失败: ${e.message}", null)
        }
      }
      "enableP2P" -> {
        val enable = call.argument<Boolean>("enable") ?: true
        try {
          EZOpenSDK.enableP2P(enable)
          result.success(true)
        } catch (e: Exception) {
          result.error("ENABLE_P2P_FAILED", "设置P2P取流失败: ${e.message}", null)
        }
      }
      "enableSDKWithTKToken" -> {
        // param: 是否开启TK鉴权模式: true 开启, false 关闭
        val enable = call.argument<Boolean>("enable") ?: true
        try {
          EZOpenSDK.enableSDKWithTKToken(enable)
          result.success(true)
        } catch (e: Exception) {
          result.error("ENABLE_TK_TOKEN_FAILED", "设置TKToken模式失败: ${e.message}", null)
        }
      }
      "setDebugStreamEnable" -> {
        val enable = call.argument<Boolean>("enable") ?: true
        try {
          EZOpenSDK.setDebugStreamEnable(enable)
          result.success(true)
        } catch (e: Exception) {
          result.error("SET_DEBUG_STREAM_FAILED", "设置调试码流失败: ${e.message}", null)
        }
      }
      "enableDirectInner" -> {
        val enable = call.argument<Boolean>("enable") ?: true
        try {
          EZOpenSDK.enableDirectInner(enable)
          result.success(true)
        } catch (e: Exception) {
          result.error("ENABLE_DIRECT_INNER_FAILED", "设置内网直连失败: ${e.message}", null)
        }
      }
      "showSDKLog" -> {
        val showLog = call.argument<Boolean>("show") ?: true
        try {
          EZOpenSDK.showSDKLog(showLog)
          result.success(true)
        } catch (e: Exception) {
          result.error("SHOW_LOG_FAILED", "设置日志模式失败: ${e.message}", null)
        }
      }
      "validateAccessToken" -> {
        // Reads no arguments; the task gets this plugin and the Result and replies from the
        // executor thread.
        executor.execute(SwitchTask(6, this, result))
      }
      "captureCamera" -> {
        val deviceSerial = call.argument<String>("deviceSerial")
        if (deviceSerial == null) {
          result.error("INVALID_ARGS", "deviceSerial不能为空", null)
          return
        }
        // cameraNo defaults to 0 when omitted.
        val cameraNo = call.argument<Int>("cameraNo") ?: 0
        executor.execute(CaptureCameraTask(deviceSerial, cameraNo, this, result))
      }
      "setVideoLevel" -> {
        val deviceSerial = call.argument<String>("deviceSerial")
        if (deviceSerial == null) {
          result.error("INVALID_ARGS", "deviceSerial不能为空", null)
          return
        }
        val cameraNo = call.argument<Int>("cameraNo") ?: 0
        // videoLevel defaults to 0 and is passed to the SDK without a range check.
        val videoLevel = call.argument<Int>("videoLevel") ?: 0
        try {
          EZOpenSDK.getInstance().setVideoLevel(deviceSerial, cameraNo, videoLevel)
          result.success(true)
        } catch (e: Exception) {
          result.error("SET_VIDEO_LEVEL_FAILED", "设置清晰度失败: ${e.message}", null)
        }
      }
      "controlPTZ" -> {
        // PTZ: "Pan(左右) Tilt(上下) Zoom(缩放)"
        val deviceSerial = call.argument<String>("deviceSerial")
        if (deviceSerial == null) {
          result.error("INVALID_ARGS", "deviceSerial不能为空", null)
          return
        }
        val cameraNo = call.argument<Int>("cameraNo") ?: 0
        // command and action are passed to the task as raw strings; only their presence is checked
        // here.
        val command = call.argument<String>("command")
        if (command == null) {
          result.error("INVALID_ARGS", "command不能为空", null)
          return
        }
        val action = call.argument<String>("action")
        if (action == null) {
          result.error("INVALID_ARGS", "action不能为空", null)
          return
        }
        // Plain PTZ defaults to speed 1 and runs as kind 1, while the mix variant below defaults to 4
        // and runs as kind 0.
        val speed = call.argument<Int>("speed") ?: 1
        executor.execute(PtzControlTask(command, action, deviceSerial, cameraNo, speed,this, result, 1))
      }
      "controlPTZMix" -> {
        // PTZ: "Pan(左右) Tilt(上下) Zoom(缩放)"
        val deviceSerial = call.argument<String>("deviceSerial")
        if (deviceSerial == null) {
          result.error("INVALID_ARGS", "deviceSerial不能为空", null)
          return
        }
        val cameraNo = call.argument<Int>("cameraNo") ?: 0
        val command = call.argument<String>("command")
        if (command == null) {
          result.error("INVALID_ARGS", "command不能为空", null)
          return
        }
        val action = call.argument<String>("action")
        if (action == null) {
          result.error("INVALID_ARGS", "action不能为空", null)
          return
        }
        val speed = call.argument<Int>("speed") ?: 4
        // Queued on the same executor as other tasks, so PTZ commands run one after another.
        executor.execute(PtzControlTask(command, action, deviceSerial, cameraNo, speed,this, result, 0))
      }
      "logout" -> {
        try {
          // Runs on the calling thread, unlike the queued tasks.
          EZOpenSDK.getInstance().logout()
          result.success(true)
        } catch (e: Exception) {
          result.error("LOGOUT_FAILED", "退出登录失败: ${e.message}", null)
        }
      }
      "saveToAlbum" -> {
        val filePath = call.argument<String>("filePath")
        if (filePath == null) {
          result.error("INVALID_ARGS", "filePath不能为空", null)
          return
        }
        // MIME type defaults to video. When fileName is omitted, the last path segment is used;
        // for example, ".../oblatix_1/clip.mp4" gives "clip.mp4".
        val mimeType = call.argument<String>("mimeType") ?: "video/mp4"
        val fileName = call.argument<String>("fileName") ?: File(filePath).name
        // The save runs on the executor thread, so file copying stays off the main thread.
        executor.execute(BackgroundTask(this, filePath, fileName, mimeType, result, 0))
      }
      else -> {
        // Any unknown method name is reported to Dart as not implemented.
        result.notImplemented()
      }
    }
  }

}
