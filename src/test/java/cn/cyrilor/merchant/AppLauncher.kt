/*
 * Drives the whole app from a script instead of asserting anything. It starts the app through
 * DartSide and stops early when the consent page stays open. Otherwise it runs each non-blank line
 * not starting with # as one Dart-side action and prints the outcome. Each line runs in its own
 * try, so one failing action does not stop the rest. The main looper then runs for the settle
 * time, so late events are printed before the next line starts.
 */
package cn.cyrilor.merchant

import com.lorreno.cloud.CloudServer
import com.lorreno.opensdk.api.LCOpenSDK_Api
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The app's start (left out of the test run): launches the app under Robolectric, then plays the
 * calls file named by -Dcalls, one line each:
 *   CHANNEL METHOD JSON-ARGS    a method call
 *   view VIEWTYPE ID JSON-ARGS  a platform view created
 *   dispose ID                  a platform view removed
 *   listen CHANNEL              an event stream opened
 * and prints every reply and event. -Dconsent=decline leaves the consent page unanswered;
 * -Dsettle=MS is how long each line waits for late events (default 500).
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun run() {
        val settle = System.getProperty("settle", "500").toLong()
        val dart = DartSide(System.getProperty("consent") != "decline")
        dart.onEvent = { channel, event -> println("event $channel: $event") }
        // The camera cloud the Imou view talks to: its stand-in on loopback, with the app's keys
        val cloud = CloudServer.start().also { it.useKeys() }
        // The host is set before start(), so anything that reads this setting while the app comes
        // up already sees the local server.
        System.setProperty(LCOpenSDK_Api.HOST_SETTING, cloud.host())
        dart.start()
        val page = dart.consent.get()
        // main stays null when no consent was given, so only the consent page's state is printed
        // and the run ends.
        if (dart.main == null) {
            println("consent page: ${page.documentView.text.lines().first()} | hint: ${page.hintView.text}" +
                " | accept enabled: ${page.acceptButton.isEnabled}")
            return
        }
        println("MainActivity started")
        val calls = System.getProperty("calls") ?: return
        for (line in File(calls).readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            println("> $line")
            // The split limit keeps the JSON arguments as one word even when they contain spaces.
            // View lines need four parts (view, type, id, args) and other lines need three. For
            // example, "chan m {"a": 1}" splits into [chan, m, {"a": 1}].
            val words = line.split(Regex("\\s+"), limit = if (line.startsWith("view ")) 4 else 3)
            try {
                when (words[0]) {
                    "view" -> println("view ${words[2]}: ${dart.view(words[1], words[2].toInt(),
                        words.getOrNull(3)?.let { DartSide.decode(it) }).javaClass.name}")
                    "dispose" -> dart.dispose(words[1].toInt()).also { println("disposed ${words[1]}") }
                    "listen" -> println(if (dart.listen(words[1])) "listening ${words[1]}" else "no stream ${words[1]}")
                    else -> println("reply ${words[0]} ${words[1]}: " +
                        dart.call(words[0], words[1], words.getOrNull(2)?.let { DartSide.decode(it) }))
                }
            } catch (e: Exception) {
                // The error is printed and the loop continues with the next line.
                println("failed: $e")
            }
            // This runs for every line, including failed ones, so events caused by any action get
            // time to arrive.
            dart.idle(settle)
        }
        dart.finish()
        println("MainActivity finished")
    }
}
