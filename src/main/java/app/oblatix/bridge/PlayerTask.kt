/*
 * Runs one of three unrelated actions chosen by type, reusing owner, arg and extra as differently
 * typed inputs. Each caller must pass the types its branch casts to, or the cast throws. Type 0
 * seeks an EZPlayer to the time value by reflection and reports through the view's mainHandler.
 * Type 1 forwards the key code through KeyDispatcher.sendKey. Any other type queues a
 * BackgroundTask on the given executor.
 */
package app.oblatix.bridge

import android.view.KeyEvent
import app.input.KeyDispatcher
import app.io.KeyInfo
import app.player.CameraPreviewView
import app.work.BackgroundTask
import com.videogo.openapi.EZPlayer
import io.flutter.plugin.common.MethodChannel.Result
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Executor

class PlayerTask(val owner: Any, val arg: Any, val time: Long, val extra: Any, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val view = owner as OblatixPlayerView
                val player = arg as EZPlayer
                val result = extra as Result
                val instance = Calendar.getInstance()
                instance.timeInMillis = time
                var seeked = false
                var i = 0
                // Every public method named seekPlayback with exactly one parameter is collected.
                // getMethods gives no fixed order, so which overload is tried first can vary.
                val methods = player.javaClass.methods
                val list = ArrayList<Method>()
                for (method in methods) {
                    if (method.name == "seekPlayback" && method.parameterTypes.size == 1) {
                        list.add(method)
                    }
                }
                val size = list.size
                // Calls the first one-argument seekPlayback overload that takes a Calendar, Date or long.
                while (i < size) {
                    val method = list[i]
                    i++
                    try {
                        val calendarClass = Calendar::class.java
                        val paramType = method.parameterTypes[0]
                        if (calendarClass.isAssignableFrom(paramType)) {
                            method.invoke(player, instance)
                        } else if (Date::class.java.isAssignableFrom(paramType)) {
                            method.invoke(player, instance.time)
                        } else if (paramType == java.lang.Long.TYPE || paramType == java.lang.Long::class.java) {
                            method.invoke(player, instance.timeInMillis)
                        } else {
                            continue
                        }
                        seeked = true
                    } catch (e: Exception) {
                        continue
                    }
                    break
                }
                // seeked stays false when no overload matched or every attempt threw, and that
                // flag is what the caller receives.
                view.mainHandler.post(BooleanCallbackTask(result, seeked, 0))
            }
            1 -> {
                val handler = owner as KeyDispatcher
                val keyInfo = arg as KeyInfo
                val event = extra as KeyEvent
                handler.sendKey(false, keyInfo.keyCode, time, event.eventTime)
            }
            else -> {
                val view = owner as CameraPreviewView
                val executor = arg as Executor
                val callback = extra as Result
                val context = view.context
                executor.execute(BackgroundTask(view, context, executor, callback, time, 1))
            }
        }
    }
}
