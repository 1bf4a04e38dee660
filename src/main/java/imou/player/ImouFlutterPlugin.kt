/*
 * Registers the "ImouCameraView" platform view factory once both the engine and the activity are
 * attached, and opens the "imou_flutter" method channel and the "imou_flutter/events" event
 * channel. onAttachedToEngine stores the messenger and the view registry in companion fields, so
 * the later onAttachedToActivity can build the factory from them; if any of the three is missing,
 * registration is skipped with a warning. The factory is kept only when the registry accepts it.
 * After a configuration change it is given the new activity and binding instead of being
 * registered again. No method call handler is installed here, and the stream listen and cancel
 * callbacks do nothing.
 */
package imou.player

import android.app.Activity
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewRegistry

/**
 * Flutter 插件入口，处理 Activity 生命周期和平台视图注册。
 */
class ImouFlutterPlugin : FlutterPlugin, ActivityAware, EventChannel.StreamHandler {
    private lateinit var channel: MethodChannel
    private lateinit var progressEventChannel: EventChannel
    private var activity: Activity? = null
    /**
     * Non-null only after registerViewFactory returned true;
     * onReattachedToActivityForConfigChanges updates this instance in place.
     */
    private var viewFactory: ImouPlayerViewFactory? = null

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        val act = binding.activity
        Log.d(TAG, "onAttachedToActivity activity=${act.javaClass.simpleName}")
        activity = act
        act.applicationContext
        if (platformViewsRegistry != null && messenger != null && activity != null) {
            Log.d(TAG, "registerViewFactory viewId=$IMOU_CAMERA_VIEW")
            // The null check above makes these !! assertions hold; the binding is passed on so the
            // factory can reach activity-scoped services.
            val factory = ImouPlayerViewFactory(messenger!!, activity!!, binding)
            if (platformViewsRegistry?.registerViewFactory(IMOU_CAMERA_VIEW, factory) == true) viewFactory = factory
        } else {
            Log.w(
                TAG,
                "registerViewFactory skipped registry=${platformViewsRegistry != null} messenger=${messenger != null} activity=${activity != null}",
            )
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        Log.d(TAG, "onAttachedToEngine")
        messenger = flutterPluginBinding.binaryMessenger
        // channel and progressEventChannel are lateinit and assigned only here, so
        // onDetachedFromEngine throws UninitializedPropertyAccessException if it runs without a
        // prior attach.
        channel = MethodChannel(messenger!!, PLUGIN_NAME)
        progressEventChannel = EventChannel(messenger!!, EVENT_CHANNEL)
        // The plugin is its own stream handler, but onListen ignores the sink, so no events are
        // sent on this channel.
        progressEventChannel.setStreamHandler(this)
        platformViewsRegistry = flutterPluginBinding.platformViewRegistry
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

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Log.d(TAG, "onDetachedFromEngine")
        activity = null
        channel.setMethodCallHandler(null)
        progressEventChannel.setStreamHandler(null)
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        // EventChannel 开始监听
    }

    /**
     * The factory is not registered again; it is handed the new activity and binding, so views
     * created after a configuration change bind to the live activity.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        Log.d(TAG, "onReattachedToActivityForConfigChanges")
        activity = binding.activity
        viewFactory?.activity = binding.activity
        viewFactory?.binding = binding
    }

    private companion object {
        const val TAG = "ImouFlutterPlugin"
        const val IMOU_CAMERA_VIEW = "ImouCameraView"
        const val PLUGIN_NAME = "imou_flutter"
        const val EVENT_CHANNEL = "imou_flutter/events"
        /**
         * These companion fields belong to the class, not the instance, so every plugin instance
         * reads and overwrites the same registry and messenger.
         */
        var platformViewsRegistry: PlatformViewRegistry? = null
        var messenger: BinaryMessenger? = null
    }
}
