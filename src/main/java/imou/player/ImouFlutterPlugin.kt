package imou.player

import android.app.Activity
import android.util.Log
import io.flutter.plugin.platform.PlatformViewRegistry

/**
 * Flutter 插件入口，处理 Activity 生命周期和平台视图注册。
 */
class ImouFlutterPlugin : s3.b_2, t3.a_2, w3.i_2 {
    private lateinit var channel: w3.r_2
    private lateinit var progressEventChannel: w3.j_2
    private var activity: Activity? = null

    /**
     * The view factory is registered here only if onAttachedToEngine has already stored the
     * registry and messenger. Otherwise registration is skipped and only logged.
     */
    override fun onAttachedToActivity(binding: t3.b_2) {
        // The cast throws if the binding is of any other type.
        val impl = binding as n3.d_2
        val act = impl.a
        Log.d(TAG, "onAttachedToActivity activity=${act.javaClass.simpleName}")
        activity = act
        act.applicationContext
        if (platformViewsRegistry != null && messenger != null && activity != null) {
            Log.d(TAG, "registerViewFactory viewId=$IMOU_CAMERA_VIEW")
            platformViewsRegistry?.registerViewFactory(
                IMOU_CAMERA_VIEW,
                ImouPlayerViewFactory(messenger!!, activity!!, binding),
            )
        } else {
            Log.w(
                TAG,
                "registerViewFactory skipped registry=${platformViewsRegistry != null} messenger=${messenger != null} activity=${activity != null}",
            )
        }
    }

    /**
     * The messenger must be stored before either channel is built from it.
     */
    override fun onAttachedToEngine(flutterPluginBinding: s3.a_2) {
        Log.d(TAG, "onAttachedToEngine")
        messenger = flutterPluginBinding.b
        channel = w3.r_2(messenger!!, PLUGIN_NAME)
        progressEventChannel = w3.j_2(messenger!!, EVENT_CHANNEL)
        progressEventChannel.a(this)
        platformViewsRegistry = flutterPluginBinding.d
    }

    override fun onCancel(arguments: Any?) {
        // EventChannel 取消监听
    }

    override fun onDetachedFromActivity() {
        Log.d(TAG, "onDetachedFromActivity")
        activity = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // 配置变更时由 onReattachedToActivityForConfigChanges 处理
    }

    override fun onDetachedFromEngine(binding: s3.a_2) {
        Log.d(TAG, "onDetachedFromEngine")
        activity = null
        channel.b(null)
        progressEventChannel.a(null)
    }

    override fun onListen(arguments: Any?, events: w3.g_2?) {
        // EventChannel 开始监听
    }

    /**
     * Only the stored activity changes here. The factory is not registered again and keeps the
     * activity it was built with.
     */
    override fun onReattachedToActivityForConfigChanges(binding: t3.b_2) {
        Log.d(TAG, "onReattachedToActivityForConfigChanges")
        activity = (binding as n3.d_2).a
    }

    private companion object {
        const val TAG = "ImouFlutterPlugin"
        const val IMOU_CAMERA_VIEW = "ImouCameraView"
        const val PLUGIN_NAME = "imou_flutter"
        const val EVENT_CHANNEL = "imou_flutter/events"
        /**
         * Companion fields are shared by every instance of the plugin, so a later engine attach
         * overwrites them.
         */
        var platformViewsRegistry: PlatformViewRegistry? = null
        var messenger: w3.f_2? = null
    }
}
