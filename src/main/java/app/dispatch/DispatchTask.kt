/*
 * Packs one of several unrelated jobs into a single Runnable so it can be posted or executed
 * later. The constructor fixes an integer kind and three untyped slots, and run() casts the slots
 * back to whatever types that kind expects. A slot holding the wrong type fails only when run()
 * executes, with a ClassCastException. Kind 0 picks between two runnables by a gate, and 1
 * connects and reports through a callback. Kind 3 searches device recordings and posts the outcome
 * to the view's main handler, kinds 4 and 5 report errors through a Flutter result, and any kind
 * outside 0–12 is handled as a camera surface-prepared callback.
 */
package app.dispatch

import android.hardware.camera2.CameraCaptureSession
import android.view.KeyEvent
import android.view.Surface
import app.callback.Callback
import app.camera.CaptureHelper
import app.camera.CaptureHolder
import app.executor.TaskExecutor
import app.oblatix.bridge.ErrorReportTask
import app.oblatix.bridge.OblatixPlayerView
import app.oblatix.bridge.ListResultTask
import app.input.KeyDispatcher
import app.io.KeyInfo
import app.request.Request
import app.target.Target
import app.task.AVSyncController
import app.task.SwitchTask
import com.ez.basertc.RTCConstant
import com.ez.ertcengine.ERTCEngine
import com.ez.ertcengine.impl.ERTCEngineImpl
import com.ez.player.EZVoiceTalk
import com.ez.statistics.PingCheckDef
import com.ez.statistics.PingImp
import com.lorreno.opensdk.api.client.BaseResponse
import com.lorreno.opensdk.media.GetServerConfig
import com.lorreno.opensdk.media.LCOpenSDK_LoginManager
import com.videogo.exception.BaseException
import com.videogo.openapi.EZOpenSDK
import io.flutter.plugin.common.MethodChannel.Result
import java.util.Calendar

/**
 * A runnable whose work is selected by [kind]; [owner], [first] and [second]
 * are interpreted differently for each kind.
 */
class DispatchTask(
    val owner: Any?,
    val first: Any?,
    val second: Any?,
    val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // The gate is read when run() executes, not when the task is built, so its state at
            // run time picks the branch; only the chosen slot is cast and run.
            0 -> if ((owner as Gate).isOpen) (first as Runnable).run() else (second as Runnable).run()
            1 -> {
                val gate = owner as Gate
                val request = first as Request
                val callback = second as Callback
                try {
                    // Only RuntimeException is caught, so other throwables propagate; if onSuccess
                    // itself throws a RuntimeException, onError is called after it.
                    gate.connector.connect(request)
                    callback.onSuccess(null)
                } catch (e: RuntimeException) {
                    callback.onError(e)
                }
            }

            2 -> (owner as AVSyncController).sync(first as SyncSnapshot, second as MutableMap.MutableEntry<*, *>)
            3 -> {
                val view = owner as OblatixPlayerView
                val main = view.mainHandler
                val range = first as Pair<*, *>
                val result = second as Result
                try {
                    // A null search result becomes an empty list, so the caller still gets a
                    // successful, empty reply.
                    val files = EZOpenSDK.getInstance()
                        .searchRecordFileFromDevice(view.deviceSerial, view.cameraNo, range.first as Calendar, range.second as Calendar)
                        ?: emptyList()
                    // Files missing either time are dropped before sorting, so sortedBy never
                    // compares a null start; indexes follow the sorted order, e.g. three files
                    // with one lacking stopTime yield indexes 0 and 1.
                    val mapped = files
                        .filter { it.startTime != null && it.stopTime != null }
                        .sortedBy { it.startTime }
                        .mapIndexed { index, file -> OblatixPlayerView.recordFileToMap(index, file) }
                    // The reply goes through the view's main handler rather than being sent from
                    // this runnable's thread, with the list copied into an ArrayList.
                    main.post(ListResultTask(result, ArrayList(mapped), 0))
                } catch (e: BaseException) {
                    // BaseException is caught before the general Exception, so SDK errors take the
                    // SwitchTask path and any other exception goes to ErrorReportTask.
                    main.post(SwitchTask(9, result, e))
                } catch (e: Exception) {
                    main.post(ErrorReportTask(result, e, 4))
                }
            }

            // Each detail entry is null when the payload is null, so the error map always carries
            // the same four keys.
            4 -> {
                val result = owner as Result
                val message = first as String?
                val payload = second as BaseResponse?
                result.error("IMOU_QUERY_FAILED", message,
                    mapOf(
                        Pair("code", if (payload != null) payload.code else null),
                        Pair("apiRetCode", if (payload != null) payload.apiRetCode else null),
                        Pair("apiRetMsg", if (payload != null) payload.apiRetMsg else null),
                        Pair("body", if (payload != null) payload.body else null)))
            }

            // The first slot is the error code and the second the message; no details are sent.
            5 -> (owner as Result).error(first as String?, second as String?, null)
            6 -> {
                val executor = owner as TaskExecutor
                val target = first as Target
                val callback = second as Callback
                // Only schedules the wrapped target and callback on the executor; this task does
                // not wait for that work.
                executor.execute(SwitchTask(18, target, callback))
            }

            // Kinds 7 to 11 pass the three slots unchanged to static helpers; the casts are
            // nullable, so null slots pass through.
            7 -> ERTCEngineImpl.d(owner as ERTCEngineImpl?, first as RTCConstant.EnterParam?, second as RTCConstant.Scene?)

            8 -> ERTCEngineImpl.b(owner as ERTCEngineImpl?, first as RTCConstant.RTCEngineConfig?,
                second as ERTCEngine.OnInitListener?)

            9 -> EZVoiceTalk.a(owner as EZVoiceTalk?, first as Array<PingCheckDef.PingCheckRsp>?,
                second as PingCheckDef.PingCheckReq?)

            10 -> PingImp.b(owner as PingImp?, first as PingCheckDef.PingCheckRsp?, second as BooleanArray?)
            11 -> LCOpenSDK_LoginManager.b(owner as String?, first as List<*>?, second as GetServerConfig.ResponseData?)

            12 -> {
                val dispatcher = owner as KeyDispatcher
                val key = first as KeyInfo
                val event = second as KeyEvent
                // Sends a synthesized key-up for the given key at the event's time.
                dispatcher.sendKey(false, key.physicalKey, key.logicalKey, event.eventTime)
            }

            else -> {
                // The holder must be non-null, while the session and surface may be null and are
                // handed on with the holder's callback.
                val holder = owner as CaptureHolder
                val session = first as CameraCaptureSession?
                val surface = second as Surface?
                CaptureHelper.onSurfacePrepared(holder.callback, session, surface)
            }
        }
    }

}
