/*
 * Lets one class serve many callback interfaces: kind picks a branch and target holds the object
 * that branch casts and works on. accept, attach and test switch on kind, and construct checks
 * only kind 11. The other methods ignore kind and rely only on the type of target: view class
 * matching, the keep-screen-on channel call, image draining, rotation updates and stream and
 * future forwarding. Because every branch casts target, a kind paired with a target of another
 * type fails with ClassCastException only when the callback is invoked, not when the handler is
 * built.
 */
package app.plugin

import app.camera.DefaultExecutor
import app.camera.ThreadCheck

import app.log.Logger

import app.ble.discovery.ServiceDiscoveryResult

import app.dispatch.SettableFuture
import app.dispatch.OutputConfig
import app.dispatch.SurfaceOutputImpl
import app.dispatch.TransformTarget

import app.future.PendingFuture

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.view.View

import androidx.camera.core.impl.K_2
import androidx.camera.core.impl.L_2

import app.ble.cleanup.Releasable
import app.ble.gatt.GattConnection
import app.ble.log.ConnectionLogger
import app.ble.log.LogFormat
import app.ble.names.GattNames
import app.ble.state.BleState
import app.ble.state.TargetState
import app.ble.trace.BleLog
import app.chain.FutureChain
import app.chain.FutureStep
import app.privacy.ScreenOnTask
import app.resolve.Completer
import app.resolve.Resolver
import app.stream.Stream
import app.stream.StreamSource
import app.stream.StreamTransformer
import app.view.ViewMatcher

import cn.cyrilor.merchant.MainActivity

import com.google.gson.internal.UnsafeAllocator
import com.google.gson.internal.ObjectConstructor
import com.signify.hue.flutterreactiveble.PluginController
import com.signify.hue.flutterreactiveble.ble.DeviceConnector

import java.lang.reflect.Constructor

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import app.player.CaptureException
import app.player.CameraPreviewView
import app.player.RotationEvent

// Shared callback whose behaviour depends on kind and on the type of target.
class DispatchHandler(@JvmField val kind: Int, @JvmField val target: Any?) : K_2, Resolver, ViewMatcher, FutureStep, Consumer<Any?>, Predicate<Any?>, MethodCallHandler, ObjectConstructor<Any?>, StreamTransformer
{
   // Applies the event's rotation, relative to each output and normalized to [0, 360), to every target.
   fun applyRotation(event: RotationEvent)
   {
      // Target must be a map from OutputConfig to TransformTarget, and each entry gets its own
      // rotation.
      for(entry in (this.target as Map<*, *>).entries)
      {
         // Example: event degrees 0 and output rotation 90 give -90, which normalizes to 270. If
         // the output is mirrored the sign flips first, giving 90.
         var rotation = event.degrees - (entry.key as OutputConfig).rotationDegrees
         if((entry.key as OutputConfig).mirrored)
         {
            rotation = -rotation
         }
         // Kotlin's % keeps the sign of the dividend, so -90 % 360 is -90. Adding 360 and taking %
         // again maps every result into [0, 360).
         val normalized = (rotation % 360 + 360) % 360
         (entry.value as TransformTarget).update(normalized, -1)
      }
   }

   override fun accept(p0: Any?)
   {
      when(this.kind)
      {
         7 ->
         {
            // Items are released in set iteration order. An exception from one release stops the
            // loop and leaves the remaining items unreleased.
            val set = this.target as Set<Releasable>

            for(item in set)
            {
               item.release()
            }
         }
         9 ->
         {
            // Target is the GATT connection and p0 is the discovery result. Nothing is returned or
            // stored, so this branch only writes a log.
            val gattConnection = target as GattConnection
            val discovery = p0 as ServiceDiscoveryResult
            val connection = gattConnection.logger as ConnectionLogger
            val nativePeripheral = (gattConnection.gatt as BluetoothGatt).device
            val gattServices = discovery.services as List<BluetoothGattService>

            // The whole description is built only when level 2 logging is enabled, so the string
            // work is skipped otherwise.
            if(BleLog.isEnabled(2))
            {
               BleLog.log(arrayOf(), "Preparing services description")
               val sb = StringBuilder("--------------- ====== Printing peripheral content ====== ---------------\n")
               sb.append(LogFormat.address(nativePeripheral.address))
               sb.append("\nPERIPHERAL NAME: ")
               sb.append(nativePeripheral.name)
               sb.append("\n-------------------------------------------------------------------------")

               for(abGattService in gattServices)
               {
                  sb.append("\n\n")
                  // Type 0 is Android's primary service constant; any other value is labelled
                  // secondary.
                  sb.append(if(abGattService.type == 0) "Primary Service" else "Secondary Service")
                  sb.append(" - ")
                  // Names are looked up in two steps, first the key for the UUID and then the name
                  // table. A null at either step falls back to the "Unknown" label, and
                  // characteristics and descriptors below use the same pattern.
                  var unknownService: String? = GattNames.key(abGattService.uuid)
                  unknownService = if(unknownService != null) GattNames.SERVICES[unknownService] as String? else null
                  if(unknownService == null) unknownService = "Unknown service"
                  sb.append(unknownService + " (")
                  sb.append(LogFormat.uuid(abGattService.uuid))
                  sb.append(")\nInstance ID: ")
                  sb.append(abGattService.instanceId)
                  sb.append("\n-> Characteristics:")

                  for(abChar in abGattService.characteristics)
                  {
                     sb.append("\n\t* ")
                     var unknownCharacteristic: String? = GattNames.key(abChar.uuid)
                     unknownCharacteristic = if(unknownCharacteristic != null) GattNames.CHARACTERISTICS[unknownCharacteristic] as String? else null
                     if(unknownCharacteristic == null) unknownCharacteristic = "Unknown characteristic"
                     sb.append(unknownCharacteristic + " (")
                     sb.append(LogFormat.uuid(abChar.uuid))
                     sb.append(")\n\t  Properties: ")
                     sb.append(connection.propertyParser.describe(abChar.properties))
                     // The descriptor heading is written only when the characteristic has at least
                     // one descriptor.
                     if(abChar.descriptors.isNotEmpty())
                     {
                        sb.append("\n\t  -> Descriptors: ")

                        for(abDesc in abChar.descriptors)
                        {
                           sb.append("\n\t\t* ")
                           var str: String? = GattNames.key(abDesc.uuid)
                           str = if(str != null) GattNames.DESCRIPTORS[str] as String? else null
                           if(str == null) str = "Unknown descriptor"
                           sb.append(str + " (")
                           sb.append(LogFormat.uuid(abDesc.uuid))
                           sb.append(")")
                        }
                     }
                  }
               }

               sb.append("\n--------------- ====== Finished peripheral content ====== ---------------")
               BleLog.log(arrayOf(), sb.toString())
            }
         }
         // Kinds 13 to 25 pass target and p0 to a PluginController method chosen by kind. Kind 26
         // and every kind not listed, including 7 and 9 only if handled above, go to
         // DeviceConnector.
         13 -> PluginController.A(this.target as com.signify.hue.flutterreactiveble.b_2,p0)
         14 -> PluginController.k(this.target as com.signify.hue.flutterreactiveble.b_2,p0)
         15 -> PluginController.z(this.target as com.signify.hue.flutterreactiveble.c_2,p0)
         16 -> PluginController.j(this.target as com.signify.hue.flutterreactiveble.b_2,p0)
         17 -> PluginController.e(this.target as com.signify.hue.flutterreactiveble.d_2,p0)
         18 -> PluginController.x(this.target as com.signify.hue.flutterreactiveble.a_2,p0)
         19 -> PluginController.i(this.target as com.signify.hue.flutterreactiveble.d_2,p0)
         20 -> PluginController.h(this.target as com.signify.hue.flutterreactiveble.c_2,p0)
         21 -> PluginController.v(this.target as com.signify.hue.flutterreactiveble.e,p0)
         22 -> PluginController.t(this.target as com.signify.hue.flutterreactiveble.e,p0)
         23 -> PluginController.o(this.target as com.signify.hue.flutterreactiveble.a_2,p0)
         24 -> PluginController.c(this.target as com.signify.hue.flutterreactiveble.b_2,p0)
         25 -> PluginController.q(this.target as com.signify.hue.flutterreactiveble.d_2,p0)
         26 -> DeviceConnector.a(this.target as com.signify.hue.flutterreactiveble.ble.b_2,p0)
         else -> DeviceConnector.k(this.target as com.signify.hue.flutterreactiveble.ble.c_2,p0)
      }
   }

   override fun apply(p0: Any?): PendingFuture?
   {
      // The argument is ignored, and the preview view's pending future is returned as it stands.
      return (this.target as CameraPreviewView).pendingFuture
   }

   override fun matches(view: View?): Boolean
   {
      val classes = this.target as Array<Class<*>>
      var i = 0

      while(i < classes.size)
      {
         // Returns true on the first class that the view is an instance of. A null view or an empty
         // array gives false.
         if(classes[i++].isInstance(view)) return true
      }

      return false
   }

   override fun construct(): Any?
   {
      // Kind 11 calls the stored no-argument Constructor. Every other kind allocates target as a
      // Class through Gson's UnsafeAllocator, which makes the object without running a
      // constructor.
      if(this.kind == 11)
      {
         return (this.target as Constructor<*>).newInstance()
      }

      return UnsafeAllocator.INSTANCE.newInstance(this.target as Class<*>)
   }

   override fun d(p0: L_2)
   {
      try
      {
         // Any image obtained here is closed at once and the method returns, so this callback
         // never passes an image on.
         val closeable: AutoCloseable? = p0.acquireLatestImage()
         if(closeable != null)
         {
            ThreadCheck.verify()
            Logger.log("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: $closeable")
            closeable.close()
            return
         }
         CaptureException("Failed to acquire latest image", null)
         ThreadCheck.verify()
      }
      catch(e: IllegalStateException)
      {
         CaptureException("Failed to acquire latest image", e)
         ThreadCheck.verify()
      }
   }

   override fun transform(p0: Stream?): StreamSource? {
    return DeviceConnector.p(this.target as com.signify.hue.flutterreactiveble.ble.f_2,p0)
   }

   override fun onMethodCall(call: MethodCall, result: Result)
   {
      val mainActivity = this.target as MainActivity

      if(call.method == "setKeepScreenOn")
      {
         // A missing or non-Boolean argument counts as false. Success is reported straight away,
         // so it may arrive before the UI-thread task has run.
         mainActivity.runOnUiThread(ScreenOnTask(call.arguments as? Boolean ?: false, mainActivity))
         result.success(true)
      }
      else
      {
         // Every method name other than setKeepScreenOn is answered with notImplemented.
         result.notImplemented()
      }
   }

   override fun attach(completer: Completer): Any?
   {
      // Kinds 1 and 3 return early, and every other kind falls through to the SurfaceOutputImpl
      // branch below. Each returned string only labels the attachment.
      when(this.kind)
      {
         1 ->
         {
            val future = this.target as PendingFuture
            // The pending future's outcome is routed to the completer on the default executor.
            FutureChain.propagate(false, future, completer, DefaultExecutor.get())
            return "nonCancellationPropagating[$future]"
         }
         3 ->
         {
            val settable = this.target as SettableFuture
            // The completer is stored on the settable future so that it can be completed later
            // through that object.
            settable.completer = completer
            return "SettableFuture hashCode: ${settable.hashCode()}"
         }
      }

      (this.target as SurfaceOutputImpl).closeCompleter = completer
      return "SurfaceOutputImpl close future complete"
   }

   override fun test(p0: Any): Boolean
   {
      when(this.kind)
      {
         // Kind 8 passes only when p0, a BleState, equals the target state. Every other kind
         // forwards the check to DeviceConnector.b with target and p0.
         8 -> return (p0 as BleState).equals(this.target as TargetState)
      }

      return DeviceConnector.b(this.target as com.signify.hue.flutterreactiveble.ble.g_2, p0)
   }
}
