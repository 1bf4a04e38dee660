/*
 * Writes one info log line under the plugin's tag. The line calls the file a video or a picture
 * according to isVideo, then gives its name, MIME type and uri.
 */
package events

import android.net.Uri
import android.util.Log
import app.oblatix.bridge.OblatixFlutterPlugin

/** Posted on the main thread once a file is in the gallery: logs what was saved and where. */
class SaveCompletionNotifier(
    val plugin: OblatixFlutterPlugin,
    val isVideo: Boolean,
    val displayName: String,
    val uri: Uri,
    val mimeType: String
) : Runnable {
    override fun run() {
        Log.i("OblatixFlutterPlugin", (if (isVideo) "视频" else "图片") + "已保存到相册: $displayName ($mimeType) $uri")
    }
}
