/*
 * Plays the Dart half of the Flutter app against its Android side under Robolectric. start() must
 * run first: it sets consent, and it sets main when the consent page leads on to MainActivity.
 * engine, call, view, dispose and listen all go through main's engine and throw while main is
 * null. Each action then advances the main looper with idle, because replies and events are only
 * delivered as its queued work runs. Events from every listened channel go into one events list
 * and are also passed to onEvent.
 */
package cn.cyrilor.merchant

import android.os.Looper
import android.view.View
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Dart's part of the app, played against the app started under Robolectric: the launcher activity,
 * consent accepted when asked, MainActivity and its engine; then method calls, platform views and
 * event streams go through the engine stand-in as Dart sends them.
 */
class DartSide(private val acceptConsent: Boolean = true) {
    lateinit var consent: ActivityController<PrivacyConsentActivity>
    var main: ActivityController<MainActivity>? = null
    /**
     * Throws a NullPointerException until start() has reached MainActivity.
     */
    val engine: FlutterEngine get() = main!!.get().flutterEngine

    /** Every event received, as (channel, event). */
    val events = mutableListOf<Pair<String, Any?>>()
    /**
     * Called after each event has been stored in events. The default does nothing.
     */
    var onEvent: (String, Any?) -> Unit = { _, _ -> }

    /** A reply to a method call: "success", "error" or "notImplemented". */
    data class Reply(val kind: String, val value: Any? = null, val code: String? = null,
                     val message: String? = null, val details: Any? = null) {
        /**
         * Errors print as "error CODE MESSAGE DETAILS", trimmed when details is null; this is the
         * form tests compare against. Any other kind, such as "timeout", prints as the bare word.
         */
        override fun toString() = when (kind) {
            "success" -> "success $value"
            "error" -> "error $code $message ${details ?: ""}".trimEnd()
            else -> kind
        }
    }

    /** Launches PrivacyConsentActivity and follows it to MainActivity when consent is (or was) given. */
    fun start(): DartSide {
        consent = Robolectric.buildActivity(PrivacyConsentActivity::class.java).setup()
        idle(50)
        val page = consent.get()
        // A page that is already finishing gets no click, since stored consent makes it forward at
        // once. With acceptConsent false the page is left open and untouched.
        if (!page.isFinishing && acceptConsent) {
            // Accept is disabled until the policy has been scrolled to the bottom. So the scroll
            // happens first, and the looper runs to let the page react before the click.
            if (!page.acceptButton.isEnabled) {
                page.scrollView.scrollTo(0, page.documentView.height)
                idle(50)
            }
            page.acceptButton.performClick()
        }
        // When no activity was started (consent declined or not given), main stays null and start
        // ends here.
        val next = shadowOf(page).nextStartedActivity ?: return this
        // MainActivity is built from the exact intent the consent page started.
        main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        idle(50)
        return this
    }

    /** Dart's invokeMethod: waits up to [timeoutMs] for the reply, running the main looper meanwhile. */
    fun call(channel: String, method: String, arguments: Any? = null, timeoutMs: Long = 10_000): Reply {
        var reply: Reply? = null
        // The reply arrives on one of these callbacks. Here it is only recorded; the polling loop
        // below picks it up.
        engine.dartExecutor.invokeMethod(channel, MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { reply = Reply("success", result) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                reply = Reply("error", code = errorCode, message = errorMessage, details = errorDetails)
            }
            override fun notImplemented() { reply = Reply("notImplemented") }
        })
        val end = System.currentTimeMillis() + timeoutMs
        // Polls in idle(10) steps, so the wait can run past timeoutMs by about one step plus the
        // work done in it.
        while (reply == null && System.currentTimeMillis() < end) idle(10)
        // A reply that never comes is returned as Reply("timeout") instead of being thrown.
        return reply ?: Reply("timeout")
    }

    /** Dart's AndroidView: creates the platform view of [viewType] with its creation parameters. */
    fun view(viewType: String, id: Int, params: Any?): PlatformView =
        engine.platformViewsController.createView(viewType, id, params).also { idle(50) }

    fun dispose(id: Int) {
        engine.platformViewsController.disposeView(id)
        // The looper runs after disposal so the teardown work it queued is done before the caller
        // continues.
        idle(50)
    }

    /** Dart's receiveBroadcastStream().listen; false when nothing handles the channel. */
    fun listen(channel: String): Boolean = engine.dartExecutor.listen(channel, null, object : EventChannel.EventSink {
        override fun success(event: Any?) = received(channel, event)
        // Errors are stored as one string, in the same shape Reply uses for error replies.
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
            received(channel, "error $errorCode $errorMessage ${errorDetails ?: ""}".trimEnd())
        // The end of the stream is recorded as the plain value "endOfStream".
        override fun endOfStream() = received(channel, "endOfStream")
    })

    private fun received(channel: String, event: Any?) {
        // Events are stored before onEvent runs, so a callback already sees the current event in
        // events.
        events.add(channel to event)
        onEvent(channel, event)
    }

    /** Lets [ms] pass on the main looper's clock, as the real one would, running what falls due. */
    fun idle(ms: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = ms
        // Advances both the looper clock and real time in 10 ms steps, so timed looper tasks and
        // work on other threads both get to run. For example, ms = 25 gives steps of 10, 10 and 5,
        // and ms = 0 skips the loop.
        while (left > 0) {
            looper.idleFor(Duration.ofMillis(minOf(left, 10)))
            Thread.sleep(minOf(left, 10))
            left -= 10
        }
        // This final idle runs whatever the last step queued, without moving the clock.
        looper.idle()
    }

    /** Events of [channel] whose "event" key (or whose own value) is [name]. */
    fun eventsNamed(channel: String, name: String) = events.filter { (c, e) ->
        c == channel && (e == name || (e as? Map<*, *>)?.get("event") == name)
    }

    fun finish() {
        // Does nothing when main is null. The consent activity is not torn down here.
        main?.pause()?.stop()?.destroy()
        idle(50)
    }

    companion object {
        /**
         * LONG_OR_DOUBLE makes Gson read whole numbers as Long instead of Double, so narrow can
         * shrink them.
         */
        private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()

        /** JSON as the standard codec hands it over: whole numbers as Int (Long when large), maps and lists. */
        fun decode(json: String): Any? = narrow(gson.fromJson(json, Any::class.java))

        /**
         * Recurses through maps and lists and copies them into a HashMap and an ArrayList. For
         * example, [1, 5000000000, 1.5] becomes Int 1, Long 5000000000 and Double 1.5.
         */
        private fun narrow(value: Any?): Any? = when (value) {
            is Long -> if (value in Int.MIN_VALUE..Int.MAX_VALUE) value.toInt() else value
            is Map<*, *> -> value.entries.associateTo(HashMap()) { it.key to narrow(it.value) }
            is List<*> -> value.mapTo(ArrayList()) { narrow(it) }
            else -> value
        }
    }
}
