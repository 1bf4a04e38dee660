/*
 * Bundles many small deferred jobs into one Runnable. The constructor stores an opcode plus an
 * untyped target and argument, and run() casts them to the types its opcode branch expects and
 * performs that branch once. Most branches answer a Flutter MethodChannel Result with a success
 * value, an error or a map built from the argument. Others forward to player or SDK objects, set
 * up GL input and output surfaces, or update UI state. Case 12 posts new SwitchTask instances with
 * opcodes 7 and 8 to report failures, so the opcodes act as a small shared protocol, and a
 * mismatched opcode and argument type fails with ClassCastException at the cast.
 */
package app.task

import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Build
import android.util.Size
import android.view.Surface
import android.view.View
import androidx.camera.core.impl.DeferrableSurface
import app.callback.CloseRequestListener
import app.camera.PendingSurfaceRequest
import app.camera.SurfaceOutputEvent
import app.channel.EventSinkHolder
import app.concurrent.SurfaceListCompleter
import app.dispatch.GlRenderer
import app.dispatch.GlSurfaceProcessor
import app.dispatch.OutputSurface
import app.dispatch.SurfaceReleaseListener
import app.oblatix.bridge.FixedResultTask
import app.oblatix.bridge.OblatixFlutterPlugin
import app.oblatix.bridge.OblatixPlayerView
import app.oblatix.bridge.MapDispatchTask
import app.future.SurfaceListFuture
import app.log.Logger
import app.playback.OperationFailTask
import app.playback.PlayerView
import app.playback.PlayerViewHolder
import app.scanner.BarcodeScanDelegate
import app.text.FontCallback
import app.util.ResultConsumer
import cn.cyrilor.merchant.PrivacyConsentActivity
import com.ez.basertc.RTCConstant
import com.ez.basertc.utils.audiorouter.EZAudioRouterMenu
import com.ez.ezrtc.impl.EZRtcCallStatusImpl
import com.ez.ezrtc.impl.EZRtcImpl
import com.ez.stream.VoiceTalk
import com.lorreno.opensdk.media.cloud.PlayCloudProxy
import com.lorreno.opensdk.media.dev.PlayDevProxy
import com.lorreno.opensdk.media.local.PlayLocalProxy
import com.lorreno.opensdk.media.realtime.PlayRealProxy
import com.videogo.exception.BaseException
import com.videogo.openapi.EZOpenSDK
import encoding.PlaybackEventHolder
import imou.player.ImouActionTask
import io.flutter.plugin.common.MethodChannel.Result
import kotlin.jvm.internal.Ref
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.Serializable
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

// Runs one of several deferred actions, selected by opcode.
class SwitchTask(
    val opcode: Int,
    val target: Any?,
    val argument: Any?
) : java.lang.Runnable {
    /**
     * Nothing is returned, and each branch reports through the objects it was given. Opcodes 0 to
     * 28 each have a branch, and any other value falls to the else branch, which treats the target
     * as a barcode scanner.
     */
    override fun run() {
        when (opcode) {
            // The reply is a nested map whose values are read from the event holder when run()
            // executes: textureId, a size map of width and height, the torch state and the camera
            // count.
            28 -> {
                val result = target as Result
                val event = argument as PlaybackEventHolder
                result.success(
                    mapOf(
                        "textureId" to event.textureId,
                        "size" to mapOf(
                            "width" to event.width,
                            "height" to event.height
                        ),
                        "currentTorchState" to event.currentTorchState,
                        "numberOfCameras" to event.numberOfCameras
                    )
                )
            }

            27 -> {
                val holder = target as EventSinkHolder
                // The emitter may be null, and then the safe call drops the event without
                // reporting anything.
                holder.emitter?.success(argument)
            }
            // toByteArray returns a copy of the buffer, so later writes to the stream do not
            // change what was sent.
            26 -> (target as Result).success((argument as ByteArrayOutputStream).toByteArray())
            // The argument!! makes a null argument throw NullPointerException here, whereas cases
            // 23 and 1 pass it through as nullable.
            25 -> (target as PlayRealProxy).switchMainThread(argument!!)
            24 -> PlayLocalProxy.c(target as PlayLocalProxy, argument)
            23 -> (target as PlayCloudProxy).switchMainThread(argument)
            22 -> VoiceTalk.a(target as VoiceTalk, argument as AtomicInteger)
            21 -> EZRtcImpl.b(target as EZRtcImpl, argument as EZAudioRouterMenu)
            20 -> EZRtcImpl.g(target as EZRtcImpl, argument as RTCConstant.EnterMeetingParam)
            19 -> EZRtcCallStatusImpl.registerCallStateListener(target as EZRtcCallStatusImpl, argument as Context)
            18 -> {
                val future = target as SurfaceListFuture
                val completer = argument as SurfaceListCompleter
                // The completer is failed only while the future is still pending, so an already
                // completed list is left untouched. The cancel(true) call then cancels the future
                // as well.
                if (!future.isDone) {
                    completer.setException(TimeoutException("Cannot complete surfaceList within 5000"))
                    future.cancel(true)
                }
            }

            17 -> {
                val surface = target as DeferrableSurface
                val stackTraceString = argument as String
                try {
                    // get() blocks until termination finishes. On normal completion, n is
                    // decremented before it is passed to e together with the current value of m.
                    surface.terminationFuture.get()
                    surface.e(DeferrableSurface.n.decrementAndGet(), DeferrableSurface.m.get(), "Surface terminated")
                } catch (exception: Exception) {
                    // Any exception from get(), including interruption, lands here. The stack
                    // trace string carried in the argument is logged, and the thrown exception
                    // reads closed and useCount while holding the surface lock.
                    Logger.error(
                        "DeferrableSurface",
                        "Unexpected surface termination for $surface\nStack Trace:\n$stackTraceString"
                    )
                    synchronized(surface.lock) {
                        throw IllegalArgumentException(
                            java.lang.String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                surface,
                                surface.closed,
                                surface.useCount
                            ), exception
                        )
                    }
                }
            }

            16 -> {
                val callback = target as FontCallback
                // For example, with style Typeface.BOLD_ITALIC (3), 3 and ITALIC (2) is nonzero,
                // so the weighted face is italic. With BOLD (1) the result is 0, so it is upright.
                val typeface = argument as Typeface
                // The weight is applied only on API 28 and above and only when it is not -1. The
                // check tests the Typeface.ITALIC bit of style.
                val weightedTypeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && callback.weight != -1) Typeface.create(
                    typeface, callback.weight, callback.style and Typeface.ITALIC != 0
                ) else typeface
                // The typeface is applied only while asyncFontPending is set, and otherwise it is
                // discarded. The TextView is held weakly, so if it has been collected, only
                // fontTypeface is updated.
                val state = callback.helper
                val textViewWeakReference = callback.textViewReference
                if (state.asyncFontPending) {
                    state.fontTypeface = weightedTypeface
                    val textView = textViewWeakReference.get()
                    textView?.setTypeface(weightedTypeface, state.style)
                }
            }

            15 -> {
                val view = target as PlayerView
                val context = view.appContext
                val pendingResult = argument as Result
                try {
                    // The external cache is preferred, and the internal cache is used when
                    // externalCacheDir returns null.
                    val fileDirectory =
                        context.externalCacheDir ?: context.cacheDir
                    val outputDirectory = File(fileDirectory, "tplink_record")
                    if (!outputDirectory.exists()) {
                        outputDirectory.mkdirs()
                    }
                    // The file name embeds the current epoch milliseconds, for example
                    // record_1700000000000.mp4.
                    val outputFilePath =
                        File(outputDirectory, "record_${System.currentTimeMillis()}.mp4").absolutePath

                    // recordHolder is set before startRecording is called. The safe calls skip
                    // recording when playerManager or player is null, but the lines below run
                    // either way.
                    view.playerManager?.apply {
                        recordHolder = PlayerViewHolder(view)
                    }?.player?.startRecording(outputFilePath)

                    view.recording = true
                    view.recordPath = outputFilePath
                    // Both success and failure are posted back to the main thread rather than
                    // answered here. An exception thrown before the flags are set leaves recording
                    // and recordPath unchanged and goes to OperationFailTask.
                    view.postToMainThread(ImouActionTask(pendingResult, outputFilePath))
                } catch (exception: Exception) {
                    view.postToMainThread(OperationFailTask(pendingResult, exception, 3))
                }
            }

            14 -> (target as Result).success(argument as Serializable)
            13 -> {
                val activity = target as PrivacyConsentActivity
                val state = argument as Ref.BooleanRef
                // The scroll resets to the top every time. The accept button and hint change only
                // when the flag is true, and nothing here disables them when it is false.
                activity.scrollView.scrollTo(0, 0)
                if (state.element) {
                    activity.acceptButton.isEnabled = true
                    activity.hintView.visibility = View.GONE
                }
            }

            12 -> {
                val view = target as OblatixPlayerView
                val handler = view.mainHandler
                val playbackCallback = argument as Result?
                try {
                    // startRealPlay runs on the thread executing this task, while replies and
                    // failure events are posted to mainHandler.
                    view.player?.startRealPlay()

                    // The view's auto-start passes no result, so nothing is answered then.
                    if (playbackCallback != null) handler.post(FixedResultTask(playbackCallback, 1))
                } catch (exception: BaseException) {
                    // Both failure paths set playState to 2 before reporting.
                    view.playState = 2
                    handler.post(
                        MapDispatchTask(
                            view, mapOf(
                                "event" to "playFail",
                                "errorCode" to exception.errorCode,
                                "errorString" to exception.message
                            ), 1
                        )
                    )
                    // The playFail map above is posted separately through MapDispatchTask. Opcode
                    // 7 answers the callback, and opcodes 7 and 8 both do nothing when
                    // playbackCallback is null because they use a safe call.
                    handler.post(
                        SwitchTask(
                            7,
                            playbackCallback,
                            exception
                        )
                    )
                } catch (exception: Exception) {
                    view.playState = 2
                    handler.post(
                        SwitchTask(
                            8,
                            playbackCallback,
                            exception
                        )
                    )
                }
            }

            11 -> (target as Result).success(argument)
            10 -> (target as Result).success(argument as String?)
            9 -> {
                val result = target as Result
                val exception = argument as BaseException
                // The failure is delivered as a success carrying the error code, message and an
                // empty videos list, so the Dart side receives an ordinary map rather than a
                // PlatformException.
                result.success(
                    mapOf(
                        "errorCode" to exception.errorCode,
                        "errorMessage" to exception.message,
                        "videos" to emptyList<Any>()
                    )
                )
            }

            8 -> {
                val result = target as Result?
                val exception = argument as Exception
                // The message is a fixed prefix followed by the exception message. A null message
                // appends the text "null" after the prefix.
                result?.error("START_PLAY_FAILED", "开始播放失败: " + exception.message, null)
            }

            7 -> {
                val result = target as Result?
                val exception = argument as BaseException
                // Unlike case 8, the SDK error code is placed in the details slot.
                result?.error(
                    "START_PLAY_FAILED",
                    "开始播放失败: " + exception.message,
                    exception.errorCode
                )
            }

            6 -> {
                val plugin = target as OblatixFlutterPlugin
                val pendingResult = argument as Result
                try {
                    // The call fetches one page with one device purely as a probe, and the list is
                    // discarded. A BaseException yields false, while any other exception is
                    // reported as a VALIDATE_FAILED error.
                    EZOpenSDK.getInstance().getDeviceList(0, 1)
                    plugin.postSuccess(pendingResult, java.lang.Boolean.TRUE)
                } catch (exception: BaseException) {
                    plugin.postSuccess(pendingResult, java.lang.Boolean.FALSE)
                } catch (exception: Exception) {
                    plugin.postError(
                        pendingResult,
                        "VALIDATE_FAILED",
                        "验证AccessToken失败: " + exception.message,
                        null
                    )
                }
            }

            5 -> (target as Result).success(argument)
            4 -> {
                // The consumer is read from the AtomicReference when run() executes, so whatever
                // was stored last is used. A null or differently typed value throws at the cast.
                val output = target as OutputSurface
                ((argument as AtomicReference<*>).get() as ResultConsumer).accept(SurfaceOutputEvent(output))
            }
            3 -> {
                val processor = target as GlSurfaceProcessor
                val request = argument as PendingSurfaceRequest
                processor.inputSurfaceCount++
                val renderer = processor.renderer
                renderer.checkInitialized(true)
                renderer.checkGlThread()
                // Every SurfaceTexture created by this case is bound to the renderer's single
                // externalTextureId.
                val surfaceTexture = SurfaceTexture(renderer.externalTextureId)
                val size: Size = request.resolution
                // The buffer size is set before the Surface is handed out, so for example a
                // 1920x1080 request gives a 1920x1080 default buffer.
                surfaceTexture.setDefaultBufferSize(size.width, size.height)
                val surface = Surface(surfaceTexture)
                val executor = processor.executor
                val releaseListener = SurfaceReleaseListener(
                    processor,
                    surfaceTexture, surface
                )
                // The release listener receives the processor, the texture and the surface so that
                // all three are available to it when the surface is released.
                request.accept(surface, executor, releaseListener)
                // The frame listener is registered after accept, and its callbacks run on
                // glHandler.
                surfaceTexture.setOnFrameAvailableListener(
                    processor, processor.glHandler
                )
            }

            2 -> {
                val processor = target as GlSurfaceProcessor
                val output = argument as OutputSurface
                val executor = processor.executor
                val closeListener = CloseRequestListener(1, processor, output)
                // The executor and closeListener are installed under the output's lock, and
                // closeRequested is read in the same block, so a close requested earlier is still
                // seen. The dispatch happens after the lock is released.
                val closeRequested = synchronized(output.lock) {
                    output.executor = executor
                    output.closeListener = closeListener
                    output.closeRequested
                }
                if (closeRequested) {
                    output.dispatchCloseRequest()
                }
                val surface = output.surface
                val renderer = processor.renderer
                renderer.checkInitialized(true)
                renderer.checkGlThread()
                // An existing entry for this surface is kept, and a new one starts as the
                // NO_OUTPUT_SURFACE placeholder.
                if (!renderer.outputSurfaces.containsKey(surface)) {
                    renderer.outputSurfaces[surface] = GlRenderer.NO_OUTPUT_SURFACE
                }
                processor.outputSurfaces[output] = surface
            }

            1 -> (target as PlayDevProxy).switchMainThread(argument)
            // Only the wrapped delegate is answered.
            0 -> (target as ResultWrapper).delegate.success(argument)
            else -> {
                val scanner = target as BarcodeScanDelegate
                val barcodes = argument as List<*>
                // The pending result is cleared after answering, so a later scan does not answer
                // the same request twice. With no result pending, the barcodes are dropped.
                val pendingResult = scanner.pendingResult
                pendingResult?.success(mapOf("name" to "barcode", "data" to barcodes))
                scanner.pendingResult = null
            }
        }
    }
}
