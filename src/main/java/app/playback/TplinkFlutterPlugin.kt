/*
 * Routes Flutter method-channel calls to a device SDK reached through LorvaTecSDKContext, checking
 * required arguments and replying through the MethodChannel.Result that comes with each call. Each
 * call takes one of three paths: it is answered synchronously on the calling thread, submitted as
 * a task object to a single background thread, or launched as a suspend call on a main-dispatcher
 * coroutine scope. That scope is the SDK's lifecycle-bound one when the attached activity is a
 * LifecycleOwner. Tasks and handlers receive the plugin instance, whose postSuccess and postError
 * queue replies onto the main looper, and saveToMediaStore and copyToPublicDcim are public helpers
 * that publish a local file under DCIM/cyrilor. onAttachedToEngine must run first, because it
 * creates the channel, stores the applicationContext that init and the album helpers read, and
 * registers the player view factory; the companion turns SDK beans and arbitrary objects into maps
 * the channel can encode.
 */
package app.playback

import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.lifecycle.LifecycleOwner
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceBean
import app.dispatch.DispatchTask
import app.task.SwitchTask
import app.oblatix.bridge.BackgroundTask
import app.support.Logger
import app.lorvatec.calls.maskInfoSetCall
import app.lorvatec.calls.switchTypeSetCall
import app.lorvatec.calls.bindDeviceCall
import app.lorvatec.calls.sdCardFormatCall
import app.lorvatec.calls.channelListFetcher
import app.lorvatec.calls.deviceCapabilityFetcher
import app.lorvatec.calls.deviceInfoFetch
import app.lorvatec.calls.bindStatusFetch
import app.lorvatec.calls.maskInfoFetch
import app.lorvatec.calls.regionChildrenQuery
import app.lorvatec.calls.rootRegionQuery
import app.lorvatec.calls.sdCardInfoFetch
import app.lorvatec.calls.switchTypeFetch
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** TplinkFlutterPlugin */
class TplinkFlutterPlugin :
        FlutterPlugin,
        MethodChannel.MethodCallHandler,
        ActivityAware {
    // The MethodChannel that will the communication between Flutter and native Android
    //
    // This local reference serves to register the plugin with the Flutter Engine and unregister it
    // when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel
    /**
     * Assigned only in onAttachedToEngine; init and both album helpers read it, so any of them
     * running before engine attachment throws UninitializedPropertyAccessException.
     */
    private lateinit var applicationContext: Context
    /**
     * Exposed as a plain field so other classes can read it without a getter. It is null before
     * activity attachment and between a detach and a reattach, and getCoroutineScope then falls
     * back to the plugin's own scope.
     */
    @JvmField
    internal var activity: Activity? = null

    // 用于异步执行耗时操作的线程池
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    // 用于将结果抛回主线程的 Handler
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Every branch ends in one of three ways: an immediate result.success or result.error, an
     * early return after INVALID_ARGS, or the hand-off of result to a task or handler that replies
     * later. A required argument that is absent yields INVALID_ARGS, while optional ones fall back
     * to defaults, most often channelId 1, start 0 and limit 50. Method names with no branch get
     * notImplemented.
     */
    override fun onMethodCall(
            call: MethodCall,
            result: MethodChannel.Result
    ) {
        // Raw arguments are kept so getErrorCodeMessage and isRequestSuccess can accept either a
        // bare number or a map with an errorCode entry.
        val args = call.arguments
        when (call.method) {
            "init" -> {
                // argument returns null for a missing key, so an explicit null from Dart is
                // rejected the same way, while an empty string passes.
                val ak = call.argument<String>("ak")
                if (ak == null) {
                    result.error("INVALID_ARGS", "ak不能为空", null)
                    return
                }
                val sk = call.argument<String>("sk")
                if (sk == null) {
                    result.error("INVALID_ARGS", "sk不能为空", null)
                    return
                }
                // Defaults to false, so calling init without enableLog switches SDK logging off
                // even if showSDKLog turned it on earlier.
                val enableLog = call.argument<Boolean>("enableLog") ?: false // 是否显示日志

                // 同步初始化
                try {
                    // The three steps run in this order: the context call, then the log flag, then
                    // the key call. An exception from either SDK call becomes INIT_FAILED, and if
                    // the key call fails, Logger.showLog has already been changed.
                    LorvaTecSDKContext.a.y(applicationContext)
                    Logger.showLog = enableLog
                    LorvaTecSDKContext.a.z(ak, sk)
                    result.success(true)
                } catch (e: Exception) {
                    result.error("INIT_FAILED", "SDK初始化失败: ${e.message}", null)
                }
            }
            "showSDKLog" -> {
                // Defaults to true, so showSDKLog with no argument turns logging on.
                val show = call.argument<Boolean>("show") ?: true // 是否显示SDK日志
                Logger.showLog = show
                result.success(true)
            }
            "setAkSk" -> {
                // Repeats only the key step of init, without the context step, and nothing here
                // checks that init ran before.
                val ak = call.argument<String>("ak")
                if (ak == null) {
                    result.error("INVALID_ARGS", "ak不能为空", null)
                    return
                }
                val sk = call.argument<String>("sk")
                if (sk == null) {
                    result.error("INVALID_ARGS", "sk不能为空", null)
                    return
                }
                try {
                    // Any exception from the key call is reported as SET_AKSK_FAILED with the
                    // exception message appended.
                    LorvaTecSDKContext.a.z(ak, sk)
                    result.success(true)
                } catch (e: Exception) {
                    result.error("SET_AKSK_FAILED", "设置AK/SK失败: ${e.message}", null)
                }
            }
            "getErrorCodeMessage" -> {
                // The Number check runs first, so a bare numeric argument is never looked up by
                // key. A bare 3.7 becomes 3 through toInt, and a map without errorCode gives -1.
                val errorCode = if (args is Number) args.toInt() else call.argument<Int>("errorCode") ?: -1
                // The message is returned synchronously on the calling thread, without any task or
                // coroutine.
                val message = LorvaTecSDKContext.a.v(errorCode)
                result.success(message)
            }
            "getDeviceList" -> {
                // Defaults are start 0, limit 50 and hasChild 1. deviceTypes may be null and is
                // passed on unchanged.
                val start = call.argument<Int>("start") ?: 0
                val limit = call.argument<Int>("limit") ?: 50
                val hasChild = call.argument<Int>("hasChild") ?: 1
                val deviceTypes = call.argument<List<String>>("deviceTypes")
                // The executor has a single thread, so this task and those from
                // getDeviceListInProject, controlPtz, saveToAlbum, rebootDevice, deleteDevice and
                // modifyDeviceName run one at a time, in the order they were submitted.
                executor.execute(DeviceListTask(deviceTypes,this,start,
                    limit,
                    hasChild,
                    result,)
                )
            }
            "getDeviceDetails" -> {
                // Both identifiers default to an empty string instead of failing, so either one
                // may be absent.
                val qrCode = call.argument<String>("qrCode") ?: ""
                val mac = call.argument<String>("mac") ?: ""
                // Only rejects when both are blank, and whitespace counts as blank. qrCode "" with
                // mac "AA" passes, so deviceInfoFetch can receive an empty qrCode.
                if (qrCode.isBlank() && mac.isBlank()) {
                    result.error("INVALID_ARGS", "qrCode和mac不能同时为空", null)
                    return
                }

                val channelId = call.argument<Int>("channelId") ?: 1
                // Across the branches here, ResponseHandler is built with 3, 6, 1, 0 and 5, a
                // different integer in each branch.
                val handler = ResponseHandler(this, result, 3)
                // The scope is picked at call time. The block runs on the main dispatcher, and the
                // handler, not this branch, delivers the reply.
                getCoroutineScope().launch(
                    Dispatchers.Main,
                    block = { deviceInfoFetch(
                        channelId,
                        handler,
                        qrCode,
                        mac
                    ) }
                )
            }
            "getDeviceListInProject" -> {
                // regionId defaults to an empty string rather than being required, unlike in
                // getRegionChildren.
                val start = call.argument<Int>("start") ?: 0
                val limit = call.argument<Int>("limit") ?: 50
                val regionId = call.argument<String>("regionId") ?: ""
                val hasChild = call.argument<Int>("hasChild") ?: 1
                val deviceTypes = call.argument<List<String>>("deviceTypes")
                // This CommandTask constructor takes deviceTypes first; the one used by controlPtz
                // takes the plugin first with different parameters.
                executor.execute(CommandTask(deviceTypes, regionId, hasChild, this, start, limit, result))
            }
            "getChannelDeviceList" -> {
                // Unlike getDeviceDetails, both qrCode and mac must be present here, though empty
                // strings still pass.
                val qrCode = call.argument<String>("qrCode")
                if (qrCode == null) {
                    result.error("INVALID_ARGS", "qrCode不能为空", null)
                    return
                }
                val mac = call.argument<String>("mac")
                if (mac == null) {
                    result.error("INVALID_ARGS", "mac不能为空", null)
                    return
                }
                // The reply object wraps the plugin and result, and channelListFetcher is
                // responsible for completing it.
                val reply = PluginReply(this, result)
                getCoroutineScope().launch(Dispatchers.Main, block = { channelListFetcher(reply, qrCode, mac) })
            }
            "getRegionChildren" -> {
                // regionId is required here, while the region list calls take start and limit with
                // the usual defaults 0 and 50.
                val regionId = call.argument<String>("regionId")
                if (regionId == null) {
                    result.error("INVALID_ARGS", "regionId不能为空", null)
                    return
                }
                val start = call.argument<Int>("start") ?: 0
                val limit = call.argument<Int>("limit") ?: 50
                val needDevNum = call.argument<Int>("needDevNum") ?: 1 // 默认返回设备数量
                // ListResultHandler gets 3 here, 2 for root regions and 4 for switch type.
                val handler = ListResultHandler(this, result, 3)
                getCoroutineScope().launch(
                    Dispatchers.Main,
                    block = { regionChildrenQuery(
                        handler,
                        regionId,
                        start,
                        limit,
                        needDevNum) }
                )
            }
            "getRootRegions" -> {
                // Same paging defaults as getRegionChildren, with no parent region.
                val start = call.argument<Int>("start") ?: 0
                val limit = call.argument<Int>("limit") ?: 50
                val needDevNum = call.argument<Int>("needDevNum") ?: 1// 默认返回设备数量
                val handler = ListResultHandler(this, result, 2)
                getCoroutineScope().launch(
                    Dispatchers.Main,
                    block = { rootRegionQuery(
                        handler, start,
                        limit,
                        needDevNum) }
                )
            }
            "getDeviceCoverUri" -> {
                // The cover branches answer synchronously on the calling thread and never go
                // through the executor or a coroutine.
                val qrCode = call.argument<String>("qrCode")
                if (qrCode == null) {
                    result.error("INVALID_ARGS", "qrCode不能为空", null)
                    return
                }
                val channelId = call.argument<Int>("channelId") ?: 1
                // Replies with whatever the SDK call returns for the channel and qrCode, with
                // channelId defaulting to 1.
                result.success(LorvaTecSDKContext.a.t(channelId, qrCode))
            }
            "deleteDeviceCoverUri" -> {
                val qrCode = call.argument<String>("qrCode")
                if (qrCode == null) {
                    result.error("INVALID_ARGS", "qrCode不能为空", null)
                    return
                }
                val channelId = call.argument<Int>("channelId") ?: 1
                // Replies true once the call returns. There is no try block here, unlike in init
                // and setAkSk.
                LorvaTecSDKContext.a.s(channelId, qrCode)
                result.success(true)
            }
            "enableDeviceCover" -> {
                // An absent enable flag counts as true.
                val enable = call.argument<Boolean>("enable") ?: true
                LorvaTecSDKContext.a.A(enable)
                result.success(true)
            }
            "saveToAlbum" -> {
                // 将文件保存到系统相册（DCIM/cyrilor）
                val filePath = call.argument<String>("filePath")
                // Only filePath is required. The file is not opened or checked for existence on
                // this thread.
                if (filePath == null) {
                    result.error("INVALID_ARGS", "filePath不能为空", null)
                    return
                }
                // The mimeType default of video/mp4 matters later: saveToMediaStore picks the
                // video collection only for types starting with video. fileName falls back to the
                // last path segment, so /cache/tplink_a/clip.mp4 gives clip.mp4.
                val mimeType = call.argument<String>("mimeType") ?: "video/mp4"
                val fileName = call.argument<String>("fileName") ?: File(filePath).name
                // The copy runs on the executor thread, which keeps file I/O off the calling
                // thread; the task receives the plugin, both names, the type, the result and the
                // integer 2.
                executor.execute(BackgroundTask(this, filePath, fileName, mimeType, result,
                    2
                ))
            }
            "getSdCardInfo" -> {
                val qrCode = call.argument<String>("qrCode")
                if (qrCode == null) {
                    result.error("INVALID_ARGS", "qrCode不能为空", null)
                    return
                }
                val mac = call.argument<String>("mac")
                if (mac == null) {
                    result.error("INVALID_ARGS", "mac不能为空", null)
                    return
                }
                // channelId defaults to 1, as in the other per-device calls.
                val channelId = call.argument<Int>("channelId") ?: 1
                val handler = ResponseHandler(this, result, 6)
                getCoroutineScope().launch(
                    Dispatchers.Main,
                    block = { sdCardInfoFetch(
                        channelId,
                        handler,
                        qrCode,
                        mac
                    ) }
                )
            }
            "controlPtz" -> {
                val qrCode = call.argument<String>("qrCode")
                if (qrCode == null) {
                    result.error("INVALID_ARGS", "qrCode不能为空", null)
                    return
                }
                val mac = call.argument<String>("mac")
                if (mac == null) {
                    result.error("INVALID_ARGS", "mac不能为空", null)
                    return
                }
                val channelId = call.argument<Int>("channelId") ?: 1
                // direction has no default and is rejected when absent. Neither direction nor
                // speed is range-checked here.
                val direction = call.argument<Int>("direction")
                if (direction == null) {
                    result.error("INVALID_ARGS", "direction不能为空", null)
                    return
                }
                // speed defaults to 7 when not given.
                val speed = call.argument<Int>("speed") ?: 7
                executor.execute(CommandTask(
                    this,
                    qrCode,
                    mac,
                    channelId,
                    direction,
                    speed,
                    result
                ))
            }
            "setMaskInfo" -> { 
                val qrCode = call.argument<String>("qrCode")
                if (qrCode == null) {
                    result.error("INVALID_ARGS", "qrCode不能为空", null)
                    return
                }
                val mac = call.argument<String>("mac")
                if (mac == null) {
                    result.error("INVALID_ARGS", "mac不能为空", null)
                    return
                }
                val channelId = call.argument<Int>("channelId") ?: 1
                // The Dart key is enabled. When it is absent, false is sent, which sets the mask
                // off rather than leaving it unchanged.
                val maskEnabled = call.argument<Boolean>("enabled") ?: false 

                // ResultCallback is built with 4 here, 5 in setSwitchType, 0 in formatSdCard and 1
                // in bindDeviceByQrCode.
                val handler = ResultCallback(this, result, 4)
                getCoroutineScope().launch(
                    Dispatchers.Main,
                    block = { maskInfoSetCall(
                        handler,
                        qrCode,
                        mac,
                        channelId,
                        maskEnabled) }
                )
            }
            "getMaskInfo" -> { 
                val qrCode = call.argument<String>("qrCode")
                if (qrCode == null) {
                    result.error("INVALID_ARGS", "qrCode不能为空", null)
                    return
                }
                val mac = call.argument<String>("mac")
                if (mac == null) {
                    result.error("INVALID_ARGS", "mac不能为空", null)
                    return
                }
                val channelId = call.argument<Int>("channelId") ?: 1
                // Reads use ResponseHandler, while the matching write in setMaskInfo uses
                // ResultCallback.
                val handler = ResponseHandler(this, result, 1)
                getCoroutineScope().launch(
                    Dispatchers.Main,
                    block = { maskInfoFetch(
                        channelId,
                        handler,
                        qrCode,
                        mac
                    ) }
                )
            }
            "getSwitchType" -> {
                val qrCode = call.argument<String>("qrCode")
                if (qrCode == null) {
                    result.error("INVALID_ARGS", "qrCode不能为空", null)
                    return
                }
                val mac = call.argument<String>("mac")
                if (mac == null) {
                    result.error("INVALID_ARGS", "mac不能为空", null)
                    return
                }
                val channelId = call.argument<Int>("channelId") ?: 1
                // Reads use ListResultHandler, while setSwitchType uses ResultCallback.
                val handler = ListResultHandler(this, result, 4)
                getCoroutineScope().launch(
                    Dispatchers.Main,
                    block = { switchTypeFetch(
                        handler,
                        qrCode,
                        mac,
                        channelId) }
                )
            }
            "setSwitchType" -> {
                val qrCode = call.argument<String>("qrCode")
                if (qrCode == null) {
                    result.error("INVALID_ARGS", "qrCode不能为空", null)
                    return
                }
                val mac = call.argument<String>("mac")
                if (mac == null) {
                    result.error("INVALID_ARGS", "mac不能为空", null)
                    return
                }
                val channelId = call.argument<Int>("channelId") ?: 1
                // Both flipType and rotateType must be present, with no defaults or range checks,
                // so a partial update is rejected before any SDK call.
                val flipType = call.argument<Int>("flipType")
                if (flipType == null) {
                    result.error("INVALID_ARGS", "flipType不能为空", null)
                    return
                }
                val rotateType = call.argument<Int>("rotateType")
                if (rotateType == null) {
                    result.error("INVALID_ARGS", "rotateType不能为空", null)
                    return
                }
                val handler = ResultCallback(this, result, 5)
                getCoroutineScope().launch(
                    Dispatchers.Main,
                    block = { switchTypeSetCall(
                        handler,
                        qrCode,
                        mac,
                        channelId,
                        flipType,
                        rotateType) }
                )
            }
            "getDeviceCapability" -> {
                val qrCode = call.argument<String>("qrCode")
                if (qrCode == null) {
                    result.error("INVALID_ARGS", "qrCode不能为空", null)
                    return
                }
                val mac = call.argument<String>("mac")
                if (mac == null) {
                    result.error("INVALID_ARGS", "mac不能为空", null)
                    return
                }
                val channelId = call.argument<Int>("channelId") ?: 1
                // Same argument checks as the other per-device reads, then a coroutine call with
                // ResponseHandler built with 0.
                val handler = ResponseHandler(this, result, 0)
                getCoroutineScope().launch(
                    Dispatchers.Main,
                    block = { deviceCapabilityFetcher(
                        channelId,
                        handler,
                        qrCode,
                        mac
                    ) }
                )
            }
            "rebootDevice" -> {
                val qrCode = call.argument<String>("qrCode")
                if (qrCode == null) {
                    result.error("INVALID_ARGS", "qrCode不能为空", null)
                    return
                }
                val mac = call.argument<String>("mac")
                if (mac == null) {
                    result.error("INVALID_ARGS", "mac不能为空", null)
                    return
                }
                val channelId = call.argument<Int>("channelId") ?: 1
                // Reboot and delete run on the executor rather than in a coroutine, so they queue
                // behind any pending executor work.
                executor.execute(RebootDeviceTask(
                    qrCode,
                    mac,
                    channelId,
                    this,
                    result
                ))
            }
            "deleteDevice" -> {
                val qrCode = call.argument<String>("qrCode")
                if (qrCode == null) {
                    result.error("INVALID_ARGS", "qrCode不能为空", null)
                    return
                }
                val mac = call.argument<String>("mac")
                if (mac == null) {
                    result.error("INVALID_ARGS", "mac不能为空", null)
                    return
                }
                val channelId = call.argument<Int>("channelId") ?: 1
                // onlyRemove is an Int flag defaulting to 0, not a Boolean.
                val onlyRemove = call.argument<Int>("onlyRemove") ?: 0
                executor.execute(DeleteDeviceTask(
                    qrCode,
                    mac,
                    channelId,
                    this,
                    onlyRemove,
                    result
                ))
            }
            "modifyDeviceName" -> {
                val qrCode = call.argument<String>("qrCode")
                if (qrCode == null) {
                    result.error("INVALID_ARGS", "qrCode不能为空", null)
                    return
                }
                val mac = call.argument<String>("mac")
                if (mac == null) {
                    result.error("INVALID_ARGS", "mac不能为空", null)
                    return
                }
                val channelId = call.argument<Int>("channelId") ?: 1
                // childMac may be absent and becomes an empty string. deviceName is required but
                // may be empty.
                val childMac = call.argument<String>("childMac") ?: ""
                val deviceName = call.argument<String>("deviceName")
                if (deviceName == null) {
                    result.error("INVALID_ARGS", "deviceName不能为空", null)
                    return
                }
                executor.execute(ModifyDeviceNameTask(
                    this,
                    qrCode,
                    mac,
                    channelId,
                    childMac,
                    deviceName,
                    result
                ))
            }
            "isRequestSuccess" -> {
                // Computed locally with no SDK call: only 0 counts as success. A bare 0.5
                // truncates to 0 and gives true, and a missing code becomes -1 and gives false.
                val errorCode = if (args is Number) args.toInt() else call.argument<Int>("errorCode") ?: -1
                val ok = errorCode == 0
                result.success(ok)
            }
            "formatSdCard" -> {
                val qrCode = call.argument<String>("qrCode")
                if (qrCode == null) {
                    result.error("INVALID_ARGS", "qrCode不能为空", null)
                    return
                }
                val mac = call.argument<String>("mac")
                if (mac == null) {
                    result.error("INVALID_ARGS", "mac不能为空", null)
                    return
                }
                val channelId = call.argument<Int>("channelId") ?: 1
                // Read from the key cardIndex, defaulting to the first card, index 0.
                val sdCardIndex = call.argument<Int>("cardIndex") ?: 0
                val handler = ResultCallback(this, result, 0)
                getCoroutineScope().launch(
                    Dispatchers.Main,
                    block = { sdCardFormatCall(
                        handler,
                        qrCode,
                        mac,
                        channelId,
                        sdCardIndex) }
                )
            }
            "bindDeviceByQrCode" -> {
                val qrCode = call.argument<String>("qrCode")
                if (qrCode == null) {
                    result.error("INVALID_ARGS", "qrCode不能为空", null)
                    return
                }
                val username = call.argument<String>("username")
                if (username == null) {
                    result.error("INVALID_ARGS", "username不能为空", null)
                    return
                }
                // Credentials are passed to bindDeviceCall unchanged and are not logged or kept
                // here.
                val password = call.argument<String>("password")
                if (password == null) {
                    result.error("INVALID_ARGS", "password不能为空", null)
                    return
                }
                val handler = ResultCallback(this, result, 1)
                getCoroutineScope().launch(
                    Dispatchers.Main,
                    block = { bindDeviceCall(
                        handler,
                        qrCode,
                        username,
                        password) }
                )
            }
            "getDevicesBindStatus" -> {
                // An empty list is accepted; only a missing one is rejected.
                val macList = call.argument<List<String>>("macList")
                if (macList == null) {
                    result.error("INVALID_ARGS", "macList不能为空", null)
                    return
                }
                // The list is copied into a new ArrayList before it is handed to bindStatusFetch.
                val handler = ResponseHandler(this, result, 5)
                getCoroutineScope().launch(
                    Dispatchers.Main,
                    block = { bindStatusFetch(
                        handler,
                        ArrayList(macList)) }
                )
            }
            else -> result.notImplemented()
        }
    }

    /**
     * The fallback scope runs on the main dispatcher, and SupervisorJob keeps one failing launch
     * from cancelling the others.
     */
    internal val coroutineScope: CoroutineScope =
            CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Returns a scope for each call rather than caching one, so a newly attached activity takes
     * effect immediately.
     */
    fun getCoroutineScope(): CoroutineScope {
        // Reading the field once means the type check and the SDK call see the same activity, even
        // if attachment changes in between.
        val currentActivity = activity
        // Activity 带生命周期时使用 SDK 提供的与其绑定的作用域
        if (currentActivity is LifecycleOwner) return LorvaTecSDKContext.w(currentActivity)
        return coroutineScope
    }

    /**
     * Can be called from the executor thread: the reply object is posted to the main looper and
     * runs there.
     */
    fun postSuccess(result: MethodChannel.Result, value: Any) {
        mainHandler.post(SwitchTask(14, result, value))
    }

    fun postError(
            result: MethodChannel.Result,
            code: String,
            message: String
    ) {
        // Error counterpart of postSuccess, posted to the same main-thread handler in call order.
        mainHandler.post(DispatchTask(result, code, message, 5))
    }

    // ── 相册保存 ───────────────────────────────────────────────────────────────
    // 保存到公共 DCIM/cyrilor 目录并通知媒体库。

    fun saveToMediaStore(src: File, fileName: String, mimeType: String): String? {
        // Only a prefix check: video/mp4 goes to the video collection, and image/jpeg or audio/aac
        // both fall through to the images collection.
        val isVideo = mimeType.startsWith("video")
        val resolver: ContentResolver = applicationContext.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.TITLE, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            // 把文件放到系统相册目录 DCIM/cyrilor
            put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_DCIM}/cyrilor")
            // MediaStore stores dates in seconds, so the milliseconds are divided by 1000; for
            // example, 1700000000123 ms becomes 1700000000.
            put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
            put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000)
            // File.length gives 0 for a missing file. In that case the row is still inserted, then
            // FileInputStream throws and the catch removes it.
            put(MediaStore.MediaColumns.SIZE, src.length())
            // A pending row stays hidden from other apps until it is cleared below. RELATIVE_PATH
            // and IS_PENDING are honoured from Android 10.
            put(MediaStore.Video.Media.IS_PENDING, 1)
        }
        val collection = if (isVideo)
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        else
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        // A failed insert returns null without an exception, so callers see two kinds of failure:
        // null here, or a rethrown exception below.
        val uri = resolver.insert(collection, values) ?: return null
        try {
            // A null stream is turned into an exception so that it goes through the same cleanup
            // as a failed copy.
            val out = resolver.openOutputStream(uri)
                    ?: throw IllegalStateException("无法打开相册写入流")
            // The use blocks close both streams before the pending flag is cleared, so the row
            // only becomes visible once all bytes are written.
            out.use { os ->
                FileInputStream(src).use { input -> input.copyTo(os) }
            }

            // 写入完成后取消 IS_PENDING 标记
            values.clear()
            // values was cleared first, so this update changes only the pending flag and leaves
            // the name, path and size as inserted.
            values.put(MediaStore.Video.Media.IS_PENDING, 0)
            resolver.update(uri, values, null, null)

            // 主动触发一次媒体扫描
            MediaScannerConnection.scanFile(
                    applicationContext,
                    arrayOf(uri.toString()),
                    arrayOf(mimeType),
                    null
            )

            // 仅删除位于 tplink_* 目录下的源文件
            val parentName = src.parentFile?.name
            // The source is removed only when its parent folder name starts with tplink_.
            // /cache/tplink_rec/a.mp4 is deleted, /Download/a.mp4 is kept, and the result of
            // delete is ignored.
            if (parentName != null && parentName.startsWith("tplink_")) {
                src.delete()
            }

            // Returns a relative location, not an absolute path, for example
            // "DCIM/cyrilor/clip.mp4". copyToPublicDcim returns an absolute one instead.
            return "DCIM/cyrilor/$fileName"
        } catch (e: Exception) {
            // 失败时清理占位条目
            resolver.delete(uri, null, null)
            // Every exception after a successful insert ends here, including one raised after the
            // pending flag was cleared, so the row is removed and the caller still sees the
            // original error.
            throw e
        }
    }

    // 直接写入 DCIM/cyrilor 公共目录并触发媒体扫描。
    fun copyToPublicDcim(src: File, fileName: String, mimeType: String): String {
        // Writes straight to the shared DCIM folder through a file path instead of going through
        // MediaStore.
        val dcimDir = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "cyrilor"
        )
        // The result of mkdirs is not checked; if the folder can't be created, opening the output
        // stream below throws.
        if (!dcimDir.exists()) dcimDir.mkdirs()
        // An existing file with the same name is truncated and overwritten by the copy.
        val dst = File(dcimDir, fileName)
        // 源与目标为同一文件时不复制，否则打开输出流会先把它清空
        if (src.absolutePath != dst.absolutePath) {
            // Paths are compared as strings: /a/b and /a/./b count as different files.
            FileInputStream(src).use { fis -> FileOutputStream(dst).use { fos -> fis.copyTo(fos) } }
        }
        // Unlike saveToMediaStore, the source is deleted regardless of its folder name whenever
        // the paths differ.
        if (src.absolutePath != dst.absolutePath) src.delete()
        // 通知媒体库扫描，让系统相册可见
        MediaScannerConnection.scanFile(
                applicationContext,
                arrayOf(dst.absolutePath),
                arrayOf(mimeType),
                null
        )
        return dst.absolutePath
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The channel name must match the one the Dart side uses, or no call reaches onMethodCall.
        channel = MethodChannel(flutterPluginBinding.getBinaryMessenger(), "tplink_flutter")
        // 设置 method call handler
        channel.setMethodCallHandler(this)
        // This is the only assignment of applicationContext; it must happen before init or an
        // album save runs.
        applicationContext = flutterPluginBinding.applicationContext
        // 注册视频播放的 PlatformView 工厂
        val methodTask = VideoViewAttachTask(this, 0)
        val factory = PlayerViewFactory(flutterPluginBinding.getBinaryMessenger(), methodTask)
        // This view type string must match the one the Dart side asks for when creating the
        // platform view.
        flutterPluginBinding.platformViewRegistry.registerViewFactory("plugins/tplink_flutter/player_view", factory)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // After this, no further calls reach the handler.
        channel.setMethodCallHandler(null) // 释放 method call handler
        // shutdownNow interrupts the running task and drops queued ones without running them, so
        // their Results are never answered. The executor is a val and is not recreated.
        executor.shutdownNow() // 释放线程池资源
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // From now on, getCoroutineScope can choose the SDK scope if this activity is a
        // LifecycleOwner.
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // While the activity is rebuilt, new coroutine calls use the plugin scope.
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(
            binding: ActivityPluginBinding
    ) {
        // Restores the activity after a configuration change, so lifecycle-bound scopes are used
        // again.
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        // Final detach: every later coroutine call uses the plugin scope.
        activity = null
    }

    companion object {
        /**
         * A null bean gives an empty map, not null. Children are converted recursively, so a null
         * child becomes an empty map and a null channelDeviceList stays null.
         */
        fun deviceToMap(bean: LorvaTecSDKDeviceBean?): Map<String, Any?> {
            if (bean == null) return emptyMap()
            return mapOf(
                Pair("qrCode", bean.qrCode),
                Pair("deviceName", bean.deviceName),
                Pair("deviceType", bean.deviceType),
                Pair("deviceStatus", bean.deviceStatus),
                Pair("deviceModel", bean.deviceModel),
                Pair("ip", bean.ip),
                Pair("mac", bean.mac),
                Pair("channelId", bean.channelId),
                Pair("parentMac", bean.parentMac),
                Pair("parentQrCode", bean.parentQrCode),
                Pair("regionId", bean.regionId),
                Pair("regionName", bean.regionName),
                Pair("projectId", bean.projectId),
                Pair("projectName", bean.projectName),
                Pair("firmwareVer", bean.firmwareVer),
                Pair("hardwareVer", bean.hardwareVer),
                Pair("isChannelIPC", bean.isChannelIPC()),
                Pair("isDirectedIPC", bean.isDirectedIPC()),
                Pair("isNVR", bean.isNVR()),
                Pair("isOnline", bean.isOnline()),
                Pair(
                    "channelDeviceList",
                        bean.channelDeviceList?.map { child ->
                            deviceToMap(child)
                        }
                )
            )
        }

        /**
         * Builds a map from public no-argument getters by reflection. Keys come from getX with the
         * prefix removed and the first letter lowercased, or from isX kept whole. getDeviceName
         * gives deviceName, isOnline gives isOnline, and getURL gives uRL.
         */
        fun objectToMap(obj: Any?): Map<String, Any?> {
            if (obj == null) return emptyMap()
            val result = LinkedHashMap<String, Any?>()
            val getters = ArrayList<Method>()

            // 收集所有 public 无参 getter：名字以 "get" 开头（排除 getClass/getCREATOR），或以 "is" 开头且返回 boolean
            for (method in obj.javaClass.methods) {
                // javaClass.methods lists public methods, including inherited ones, so getters
                // from superclasses also become keys.
                if (Modifier.isPublic(method.modifiers)
                        && method.parameterTypes.isEmpty()
                ) {
                    val name = method.name
                    // getClass and getCREATOR are excluded by exact name; any other get-prefixed
                    // no-argument method, even a bare get, is included.
                    val matchGet = name.startsWith("get") && !listOf("getClass", "getCREATOR").contains(
                        method.name
                    )
                    // Only primitive boolean returns qualify, so an isX that returns a boxed
                    // Boolean or an int is skipped, while any boolean method whose name starts
                    // with is is included.
                    val matchIsBool = name.startsWith("is")
                            && method.returnType == Boolean::class.javaPrimitiveType
                    if (matchGet || matchIsBool) {
                        getters.add(method)
                    }
                }
            }

            // getMethods has no guaranteed order on the JVM, so key order in the LinkedHashMap can
            // differ between runtimes.
            for (method in getters) {
                val key = if (method.name.startsWith("is")) {
                    method.name.replaceFirstChar { it.lowercase() }
                } else {
                    method.name.removePrefix("get").replaceFirstChar { it.lowercase() }
                }
                // 读取失败的属性直接跳过
                runCatching {
                    // An exception from invoke or the conversion is swallowed by runCatching, so
                    // that key is left out of the map entirely rather than stored as null.
                    var value: Any? = method.invoke(obj)
                    if (value != null) {
                        // Strings, numbers and booleans are kept as they are, since the channel
                        // codec can send them directly.
                        value = if (value is String || value is Number || value is Boolean) {
                            value
                        } else if (value is List<*>) {
                            // Lists are copied, and each non-scalar element is mapped recursively,
                            // so a list of beans becomes a list of maps, while nulls and scalars
                            // inside stay unchanged.
                            ArrayList<Any?>(value.size).apply {
                                value.forEach { item ->
                                    add(
                                        if (item != null && item !is String
                                                && item !is Number
                                                && item !is Boolean
                                        ) {
                                            objectToMap(item)
                                        } else item
                                    )
                                }
                            }
                        } else {
                            // Any other type, such as a Map, an array or an enum, becomes its
                            // toString text.
                            value.toString()
                        }
                    }
                    // A getter that returned null still gets a key, holding null.
                    result[key] = value
                }
            }
            return result
        }
    }
}
