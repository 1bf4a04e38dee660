/*
 * Drives the camera PlayerView as Dart would, through DartSide: calls go over the view's method
 * channel, events come back on its event channel, and the view plays from the local cloud server
 * and player. Setup must start the server and set the host property before DartSide starts and the
 * view with id 1 is created. Most tests first call initSDK through live, which also waits for the
 * first resolution change. Tests then check each call's reply as "success <value>" or as an error
 * code and message, and the event types in order. Live, cloud and device playback, record queries,
 * sound, talk, capture, local recording, PTZ, and teardown on dispose, on the activity finishing
 * and after a configuration change are covered.
 */
package imou.player

import android.app.Activity
import android.widget.FrameLayout
import cn.cyrilor.merchant.DartSide
import com.lorreno.cloud.CloudServer
import com.lorreno.opensdk.api.LCOpenSDK_Api
import io.flutter.embedding.engine.FlutterEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The Imou camera view's jobs, from Dart through the engine stand-in, against the cloud and player stand-ins. */
@RunWith(RobolectricTestRunner::class)
class ImouPlayerViewTest {
    private lateinit var cloud: CloudServer
    /**
     * Stands in the place of the Dart caller: it creates views, listens to event channels, makes
     * calls and collects events.
     */
    private lateinit var dart: DartSide

    @Before
    fun start() {
        cloud = CloudServer.start()
        cloud.useKeys()
        System.setProperty(LCOpenSDK_Api.HOST_SETTING, cloud.host())
        dart = DartSide().start()
        // The view must exist before its channel is listened to, since the view is what owns the
        // channels.
        dart.view("ImouCameraView", ID, mapOf<String, Any?>())
        dart.listen(EVENTS)
    }

    @After
    fun stop() {
        dart.finish()
        System.clearProperty(LCOpenSDK_Api.HOST_SETTING)
        cloud.stop()
    }

    /**
     * Makes a call on view 1's method channel; a null args map sends no arguments.
     */
    private fun call(method: String, args: Map<String, Any?>? = null) = dart.call(CHANNEL, method, args)

    /**
     * The eventType of every event on view 1's event channel, in arrival order.
     */
    private fun types() = dart.events.filter { it.first == EVENTS }.map { (it.second as Map<*, *>)["eventType"] }

    /**
     * Idles the DartSide 50 ms at a time until done holds, and fails after 10 seconds with the
     * event types seen so far.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out: ${types()}", System.currentTimeMillis() < end)
            dart.idle(50)
        }
    }

    /**
     * Calls initSDK with the shared token, channel 0 and psk; extra entries are merged in and
     * replace any with the same key. It waits for a resolution change only for the default device,
     * since other devices may fail and never send one.
     */
    private fun live(deviceId: String = DEVICE, extra: Map<String, Any?> = emptyMap()): DartSide.Reply {
        val reply = call("initSDK", mapOf("accessToken" to TOKEN, "deviceId" to deviceId, "channelId" to 0,
            "psk" to "psk", "playToken" to "") + extra)
        if (deviceId == DEVICE) await { "resolutionChanged" in types() }
        return reply
    }

    /**
     * The latest event of the given type; it throws if there is none.
     */
    private fun event(type: String) = dart.events.map { it.second as Map<*, *> }.last { it["eventType"] == type }

    @Test
    fun initSdkStartsLiveAndAnUnknownDeviceFails() {
        assertEquals("success true", live().toString())
        assertEquals(listOf("playLoading", "playBegin", "resolutionChanged"), types())
        // The default device starts with a width of 1920.
        assertEquals(1920, event("resolutionChanged")["width"])

        dart.events.clear()
        // initSDK replies success for an unknown device, and the failure arrives only later as a
        // playFail event with DV1002.
        assertEquals("success true", live("6G0UNKNOWN").toString())
        await { "playFail" in types() }
        assertEquals("DV1002", event("playFail")["errorCode"])
        // Without an access token, initSDK replies with an init-failed code whose message says the
        // token must not be null or empty.
        assertEquals("IMOU_INIT_FAILED token must not null or empty", call("initSDK", mapOf("deviceId" to DEVICE)).let { "${it.code} ${it.message}" })
    }

    @Test
    fun changeQualityRestartsLiveAndStopRealPlayEndsIt() {
        live()
        dart.events.clear()
        // Changing quality to 1 restarts live, and the new resolution change reports a width of
        // 640.
        assertEquals("success true", call("changeQuality", mapOf("quality" to 1)).toString())
        await { "resolutionChanged" in types() }
        assertEquals(640, event("resolutionChanged")["width"])
        assertEquals("success true", call("stopRealPlay").toString())
        // After stopRealPlay there is no stream, so openSound replies false.
        assertEquals("success false", call("openSound").toString())
    }

    @Test
    fun cloudAndDevicePlaybackRunUnderTheControls() {
        live()
        // An empty recordRegionId, or a device playback call with no arguments, is refused with
        // the playback invalid-args code.
        assertEquals("IMOU_PLAYBACK_INVALID_ARGS", call("startCloudPlayback", mapOf("recordRegionId" to "")).code)
        assertEquals("IMOU_PLAYBACK_INVALID_ARGS", call("startDevicePlayback").code)
        dart.events.clear()
        assertEquals("success true", call("startCloudPlayback", mapOf("recordRegionId" to "rr-0001")).toString())
        await { "playBegin" in types() }
        for (method in listOf("pause", "resume")) assertEquals("success true", call(method).toString())
        assertEquals("success true", call("seek", mapOf("seekSeconds" to 1)).toString())
        assertEquals("success true", call("setPlaySpeed", mapOf("speed" to 2.0)).toString())
        // With seek 1 and speed 2, the cloud record plays to its end, and time updates are sent on
        // the way.
        await { "playFinished" in types() }
        assertTrue("playTimeUpdate" in types())

        dart.events.clear()
        assertEquals("success true", call("startDevicePlayback", mapOf("fileId" to "local-0001",
            "startTime" to 1714528800000L, "endTime" to 1714528803000L)).toString())
        await { "playTimeUpdate" in types() }
        for (method in listOf("pause", "resume")) assertEquals("success true", call(method).toString())
        assertEquals("success true", call("seek", mapOf("seekSeconds" to 1)).toString())
        // Since the clear, the device playback and the controls above must produce three playBegin
        // events in all.
        await { types().count { it == "playBegin" } == 3 }
        for (method in listOf("openSound", "closeSound")) assertEquals("success true", call(method).toString())
        assertEquals("success true", call("stopPlayback").toString())
        // Once playback has stopped, pause, resume, a second stop and seek all reply false.
        for (method in listOf("pause", "resume", "stopPlayback")) assertEquals("success false", call(method).toString())
        assertEquals("success false", call("seek", mapOf("seekSeconds" to 1)).toString())
    }

    @Test
    fun cloudRecordsPlayFailsForAnUnknownRecord() {
        live()
        dart.events.clear()
        call("startCloudPlayback", mapOf("recordRegionId" to "rr-gone"))
        await { "playFail" in types() }
        assertEquals("DV1013", event("playFail")["errorCode"])
    }

    @Test
    fun recordQueriesListTheSpanAndRetryWithTheNextChannel() {
        live()
        val span = mapOf("beginTime" to "2024-05-01 00:00:00", "endTime" to "2024-05-01 10:30:00")
        val cloudRecords = call("queryCloudRecords", span).value as List<*>
        assertEquals(listOf("rr-0001"), cloudRecords.map { (it as Map<*, *>)["recordRegionId"] })
        val local = call("queryLocalRecords", span).value as List<*>
        assertEquals("local-0001", (local.single() as Map<*, *>)["recordId"])
        // The HTTP test query returns six entries for the same span.
        assertEquals(6, (call("testCloudRecordsHttp", span).value as List<*>).size)
        // An empty beginTime with no endTime is refused with the invalid-args code.
        assertEquals("IMOU_INVALID_ARGS", call("queryCloudRecords", mapOf("beginTime" to "")).code)

        live("6G0ABC0003")
        val retried = call("queryCloudRecords", mapOf("beginTime" to "2024-05-01 00:00:00", "endTime" to "2024-05-02 00:00:00"))
        // This device's records are found by retrying with the next channel, so they come back
        // with channelId 1 although live asked for channel 0.
        assertEquals(listOf("1"), (retried.value as List<*>).map { (it as Map<*, *>)["channelId"] })
    }

    @Test
    fun recordQueryServerErrorsAreReported() {
        call("initSDK", mapOf("accessToken" to "at_unknown", "deviceId" to DEVICE, "channelId" to 0))
        val reply = call("queryCloudRecords", mapOf("beginTime" to "2024-05-01 00:00:00", "endTime" to "2024-05-02 00:00:00"))
        assertEquals("IMOU_RECORD_QUERY_FAILED", reply.code)
        // The server's error is passed on as "code: message" under the record-query-failed code.
        assertEquals("TK1002: token无效", reply.message)
        // The second device's local records also fail to query, with the same record-query-failed
        // code.
        live("6G0ABC0002")
        assertEquals("IMOU_RECORD_QUERY_FAILED", call("queryLocalRecords",
            mapOf("beginTime" to "2024-05-01 00:00:00", "endTime" to "2024-05-02 00:00:00")).code)
    }

    @Test
    fun soundTalkCaptureRecordAndPtzDuringLive() {
        // Before live, sound and PTZ reply false and capture replies null.
        assertEquals("success false", call("openSound").toString())
        assertEquals("success null", call("capturePicture").toString())
        assertEquals("success false", call("controlPtz", mapOf("command" to "UP")).toString())
        live()
        assertEquals("success true", call("openSound").toString())
        assertEquals("success true", call("closeSound").toString())

        assertEquals("success true", call("startVoiceTalk").toString())
        dart.idle(300)
        // The idle gives talk time to start, since pressing only works while it runs.
        assertEquals("success true", call("setVoiceTalkStatus", mapOf("pressed" to true)).toString())
        assertEquals("success true", call("setVoiceTalkStatus", mapOf("pressed" to false)).toString())
        assertEquals("success true", call("stopVoiceTalk").toString())
        // After stopVoiceTalk, pressing replies false.
        assertEquals("success false", call("setVoiceTalkStatus", mapOf("pressed" to true)).toString())

        val picture = call("capturePicture").value as String
        assertTrue(File(picture).length() > 0)
        // startLocalRecord returns the file path, stopLocalRecord returns that same path, and a
        // second stop returns null.
        val movie = call("startLocalRecord").value as String
        assertTrue(File(movie).exists())
        assertEquals(movie, call("stopLocalRecord").value)
        assertEquals("success null", call("stopLocalRecord").toString())

        assertEquals("success true", call("controlPtz", mapOf("command" to "LEFT", "action" to "START")).toString())
        await { cloud.data().getAsJsonArray("devices")[0].asJsonObject.has("ptz") }
        // Moving LEFT with START makes the cloud data record a ptz object whose operation is "2".
        assertEquals("2", cloud.data().getAsJsonArray("devices")[0].asJsonObject["ptz"].asJsonObject["operation"].asString)
    }

    @Test
    fun disposeAndFinishingStopPlayback() {
        live()
        call("startDevicePlayback", mapOf("fileId" to "local-0001"))
        await { "playTimeUpdate" in types() }
        // After the dispose and a short idle the event count is taken, and it must not grow over
        // the next 1.5 seconds, so playback stopped with the view.
        dart.dispose(ID)
        dart.idle(300)
        val count = dart.events.size
        dart.idle(1500)
        assertEquals(count, dart.events.size)

        dart.view("ImouCameraView", 2, null)
        dart.listen("imou_flutter/2/events")
        dart.call("imou_flutter/2", "initSDK", mapOf("accessToken" to TOKEN, "deviceId" to DEVICE, "channelId" to 0))
        dart.call("imou_flutter/2", "startVoiceTalk")
        dart.idle(300)
        // The activity is finished and paused while view 2 talks, after which talk and sound both
        // reply false.
        dart.main!!.get().finish()
        dart.main!!.pause()
        assertEquals("success false", dart.call("imou_flutter/2", "setVoiceTalkStatus", mapOf("pressed" to true)).toString())
        assertEquals("success false", dart.call("imou_flutter/2", "openSound").toString())
    }

    @Test
    fun viewsCreatedAfterAConfigurationChangeBindToTheNewActivity() {
        val first = dart.main!!.get()
        val engine = FlutterEngine(first)
        engine.platformViewsController.attach(FrameLayout(first))
        // The plugin is added after the engine is attached to the first activity, so it starts out
        // bound to that activity.
        engine.attachToActivity(first)
        val plugin = ImouFlutterPlugin()
        engine.plugins.add(plugin)
        val rotated = Robolectric.buildActivity(Activity::class.java).setup().get()
        plugin.onDetachedFromActivityForConfigChanges()
        plugin.onReattachedToActivityForConfigChanges { rotated }
        // A view created after the reattach must hold the rotated activity in act, not the one it
        // was first attached to.
        assertSame(rotated, (engine.platformViewsController.createView("ImouCameraView", 9, null) as PlayerView).act)
        engine.destroy()
    }

    private companion object {
        const val ID = 1
        /**
         * The method and event channel names include the view id, so view 2 uses its own pair.
         */
        const val CHANNEL = "imou_flutter/1"
        const val EVENTS = "imou_flutter/1/events"
        const val TOKEN = "at_standin_0001"
        const val DEVICE = "6G0ABC0001"
    }
}
