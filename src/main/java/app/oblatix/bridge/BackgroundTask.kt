/*
 * Runs one of several background jobs chosen by taskId, casting the untyped target, three
 * arguments and callback to the types that job needs, so a mismatched argument throws
 * ClassCastException. Tasks 0 and 2 wait for a file, copy it into shared storage through their
 * plugin and answer a Flutter Result. Task 1 switches an EZPlayer to playback over a time range
 * and posts its outcome to the view's main handler. Any other id forwards to the RTC engine. The
 * jobs block by sleeping, so they belong off the main thread.
 */
package app.oblatix.bridge

import android.os.Build
import app.plugin.StringAppender
import app.playback.TplinkFlutterPlugin
import com.ez.basertc.RTCCallBack
import com.ez.ertcengine.impl.ERTCEngineImpl
import com.videogo.openapi.EZPlayer
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File
import java.util.Calendar

/** Runs one of several background jobs, chosen by [taskId], with untyped arguments. */
class BackgroundTask(
    val target: Any?,
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val callback: Any?,
    val taskId: Int
) : Runnable {

    override fun run() {
        when (taskId) {
    0 -> {
        val plugin = target as OblatixFlutterPlugin
        val path = firstArg as String
        val fileName = secondArg as String
        val mimeType = thirdArg as String
        val result = callback as Result
        val file = File(path)
        // Counts failed checks, so the file gets 11 checks with 500 ms sleeps between them, about
        // 5 s in all, before FILE_NOT_FOUND is sent.
        var attempts = 0
        // Wait up to 10 times for the file to appear and be non-empty
        while (true) {
            if (file.exists() && file.length() > 0L) {
                break
            }
    
            if (attempts >= 10) {
                val message = "文件不存在或为空: $path"
                plugin.postError(result, "FILE_NOT_FOUND", message, null)
                // Returning here skips the save, so the Result is answered only once.
                return
            }
    
            attempts++
            Thread.sleep(500L)
        }
    
        try {
            // On API 29 and above the copy goes through MediaStore, and older versions use a
            // public directory. A null path from either means the copy failed.
            val savedPath = if (Build.VERSION.SDK_INT >= 29) {
                plugin.saveViaMediaStore(file, fileName, mimeType)
            } else {
                plugin.saveToPublicDirectory(file, fileName, mimeType)
            }
    
            if (savedPath != null) {
                plugin.postSuccess(result, savedPath)
            } else {
                val message = "无法写入系统相册"
                plugin.postError(result, "SAVE_FAILED", message, null)
            }
        } catch (error: Exception) {
            val prefix = "保存失败: "
            // error.message may be null, and it is passed to append unchanged.
            val message = StringAppender.append(prefix, error.message)
            plugin.postError(result, "SAVE_FAILED", message, null)
        }
    }
    
    1 -> {
        val view = target as OblatixPlayerView
        val handler = view.mainHandler
        val player = firstArg as EZPlayer
        val startTime = secondArg as Calendar
        val endTime = thirdArg as Calendar
        val result = callback as Result
        try {
            // Any local recording and the live stream are stopped before playback starts.
            view.stopLocalRecordQuietly()
            player.stopRealPlay()
            val started = OblatixPlayerView.invokeStartPlayback(player, startTime, endTime)
            if (!started) {
                // Replies are posted to the main handler because a Flutter Result should be
                // answered on the main thread.
                handler.post(FixedResultTask(result, 0))
            } else {
                // playState becomes 1 only on success and 2 on an exception. A false return leaves
                // it unchanged.
                view.playState = 1
                handler.post(FixedResultTask(result, 1))
            }
        } catch (error: Exception) {
            view.playState = 2
            val message = "开始回放失败: " + error.message
            val event = mapOf("event" to "playFail", "errorString" to message)
            // Both tasks go to the same handler, so the playFail event reaches Flutter before the
            // error reply.
            handler.post(MapDispatchTask(view, event, 0))
            handler.post(ErrorReportTask(result, error, 1))
        }
    }
    
    2 -> {
        val plugin = target as TplinkFlutterPlugin
        val path = firstArg as String
        val fileName = secondArg as String
        val mimeType = thirdArg as String
        val result = callback as Result
        val file = File(path)
        var attempts = 0
        // Wait up to 10 times for the file to appear and be non-empty
        while (true) {
            if (file.exists() && file.length() > 0L) {
                break
            }
    
            if (attempts >= 10) {
                val code = "FILE_NOT_FOUND"
                val message = "文件不存在或为空: $path"
                // This plugin's postError takes no details argument.
                plugin.postError(result, code, message)
                return
            }
    
            attempts++
            Thread.sleep(500L)
        }
    
        try {
            val savedPath = if (Build.VERSION.SDK_INT >= 29) {
                plugin.saveToMediaStore(file, fileName, mimeType)
            } else {
                plugin.copyToPublicDcim(file, fileName, mimeType)
            }
    
            if (savedPath != null) {
                plugin.postSuccess(result, savedPath)
            } else {
                plugin.postError(result, "SAVE_FAILED", "无法写入系统相册")
            }
        } catch (error: Exception) {
            plugin.postError(result, "SAVE_FAILED", "保存失败: " + error.message)
        }
    }
    
    else -> {
        val engine = target as ERTCEngineImpl
        val first = firstArg as String
        val second = secondArg as String
        val third = thirdArg as String
        val rtcCallBack = callback as RTCCallBack
        // The engine and all four arguments are passed through unchanged.
        ERTCEngineImpl.c(engine, first, second, third, rtcCallBack)
    }
}
    }
}
