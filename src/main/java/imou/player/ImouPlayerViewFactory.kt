/*
 * Makes a new PlayerView for every platform view id Flutter asks for, passing on the messenger,
 * activity, plugin binding and creation args. Activity and binding are vars, so each later view
 * gets whatever values they hold at that time.
 */
package imou.player

import android.app.Activity
import android.content.Context
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import text.IdFormatter
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

class ImouPlayerViewFactory(
    private val messenger: BinaryMessenger,
    internal var activity: Activity,
    internal var binding: ActivityPluginBinding
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        val traceLine = IdFormatter.format(viewId, "+++++++++++++++++++++++++++")
        print(traceLine)
        // A null context makes !! throw.
        return PlayerView(context!!, messenger, viewId, activity, args, binding)
    }
}
