/*
 * Creates a PlayerView for each Flutter platform view request. It passes args only when they are a
 * map and supplies the activity lazily through activityProvider.
 */
package app.playback

import android.app.Activity
import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class PlayerViewFactory(
    private val messenger: BinaryMessenger,
    private val activityProvider: VideoViewAttachTask,
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        return PlayerView(context, messenger, viewId, args as? Map<*, *>) { activityProvider.invoke() as Activity? }
    }
}
