/*
 * Creates an OblatixPlayerView for each platform view Flutter requests, all sharing one
 * BinaryMessenger. Creation arguments are decoded with StandardMessageCodec, and anything other
 * than a map reaches the view as null params.
 */
package app.oblatix.bridge

import android.content.Context
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

class PlayerViewFactory(val messenger: BinaryMessenger) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        @Suppress("UNCHECKED_CAST")
        val params = args as? Map<String?, Any?>
        return OblatixPlayerView(context, messenger, viewId, params)
    }
}
