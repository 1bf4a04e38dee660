/*
 * run has an empty body, so executing it does nothing; the six constructor values are only kept as
 * public read-only properties.
 */
package app.work

import android.content.Context
import app.player.CameraPreviewView
import io.flutter.plugin.common.MethodChannel.Result
import java.util.concurrent.Executor

/** A camera preview's background job (PlayerTask's last type, which nothing posts); declared only. */
class BackgroundTask(
    val view: CameraPreviewView,
    val context: Context,
    val executor: Executor,
    val callback: Result,
    val time: Long,
    val kind: Int
) : Runnable {
    override fun run() {}
}
