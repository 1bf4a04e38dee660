package app.oblatix.bridge

import android.content.Context
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import w3.f_2
import w3.x

class PlayerViewFactory(val messenger: f_2) : PlatformViewFactory(x.a) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Creation args that are not a map become null instead of failing the cast.
        val params = args as? Map<*, *>
        return OblatixPlayerView(context, messenger, viewId, params)
    }
}
