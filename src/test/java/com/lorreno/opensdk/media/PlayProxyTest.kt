/*
 * Runs the live and device-record play proxies against a local CloudServer and player, and records
 * every listener callback as a string. Each callback asserts that it arrives on the main looper,
 * and each test waits with awaitMain until enough events have come in. Ordered lists of events,
 * play times and log lines are then compared. Start sets the host property before initOpenApi, so
 * the SDK reaches the local server and not the host named in InitParams. Stop clears that property
 * again.
 */
package com.lorreno.opensdk.media

import android.os.Looper
import com.lorreno.awaitMain
import com.lorreno.cloud.CloudServer
import com.lorreno.common.play.PlayWindow
import com.lorreno.opensdk.base.event.PlayerResultEvent
import com.lorreno.opensdk.data.DeviceRecordData
import com.lorreno.opensdk.api.InitParams
import com.lorreno.opensdk.api.LCOpenSDK_Api
import com.lorreno.opensdk.media.cloud.listener.LCOpenSDK_PlayBackListener
import com.lorreno.opensdk.media.dev.PlayDevProxy
import com.lorreno.opensdk.media.realtime.PlayRealProxy
import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener
import com.lorreno.opensdk.media.rest.RunnableRest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.text.SimpleDateFormat
import java.util.Locale

/** The play proxies against the cloud stand-in and the player stand-in. */
@RunWith(RobolectricTestRunner::class)
class PlayProxyTest {
    private lateinit var cloud: CloudServer
    /**
     * Holds the callbacks in the order they arrive, such as "loading", "begin", "640x360" or "fail
     * <code> <msg> <type>", so tests can compare whole sequences.
     */
    private val events = mutableListOf<String>()
    /**
     * Holds the playTime values from onPlayTime in arrival order, kept apart from the event
     * strings so their numbers can be checked.
     */
    private val times = mutableListOf<Long>()

    private fun record(event: String) {
        // Every listener callback goes through here, so a callback delivered on any other thread
        // fails the test at once.
        assertTrue("$event off the main thread", Looper.myLooper() == Looper.getMainLooper())
        events.add(event)
    }

    @Before
    fun start() {
        cloud = CloudServer.start()
        cloud.useKeys()
        // The host property must be set before initOpenApi, because the init call is what reads
        // the settings.
        System.setProperty(LCOpenSDK_Api.HOST_SETTING, cloud.host())
        LCOpenSDK_Api.initOpenApi(InitParams(RuntimeEnvironment.getApplication(), "openapi.lorreno.cn:443", TOKEN))
    }

    @After
    fun stop() {
        System.clearProperty(LCOpenSDK_Api.HOST_SETTING)
        cloud.stop()
    }

    /**
     * Starts a live stream on a new PlayRealProxy with window 0. The listener turns each callback
     * into a string in events, and the proxy is returned so the caller can stop it or feed it
     * results.
     */
    private fun live(deviceId: String, bateMode: Int): PlayRealProxy {
        val proxy = PlayRealProxy(PlayWindow(), 0)
        proxy.setPlayListener(object : LCOpenSDK_PlayRealListener() {
            override fun onPlayBegin(winID: Int, context: String) = record("begin")
            override fun onPlayLoading(winID: Int) = record("loading")
            override fun onResolutionChanged(winID: Int, width: Int, height: Int) = record("${width}x$height")
            override fun onPlayFail(winID: Int, errorCode: String, errorMsg: String, type: Int) = record("fail $errorCode $errorMsg $type")
        })
        // Only the device id and bateMode vary between calls; the token, channel 0 and the
        // remaining flags stay fixed.
        proxy.playRtspReal(LCOpenSDK_ParamReal(TOKEN, deviceId, 0, "psk", "", bateMode, true, false, -1, "", false), "playRtspReal")
        return proxy
    }

    @Test
    fun liveViewBeginsOnTheMainThreadOrReportsThePlatformError() {
        val proxy = live("6G0ABC0001", 1)
        awaitMain { events.size >= 3 }
        // For the first device with bateMode 1, loading must come first, then begin, then a 640 by
        // 360 resolution change.
        assertEquals(listOf("loading", "begin", "640x360"), events)
        proxy.stopRtspReal(true)

        events.clear()
        live("6G0ABC0002", 0)
        awaitMain { events.size >= 2 }
        // The second device is offline, so after loading the proxy reports the platform's code
        // DV1007 and message with type 99, and no begin.
        assertEquals(listOf("loading", "fail DV1007 设备离线 99"), events)
    }

    @Test
    fun liveViewLogsNeitherTheDevicePasswordNorTheToken() {
        live("6G0ABC0001", 1)
        awaitMain { events.size >= 3 }
        val logs = ShadowLog.getLogsForTag("LCOpenSDK_PlayRealProxy").map { it.msg }
        // The proxy logs its stream type as MTS, so the log tag is known to be written and the
        // check below is not empty by default.
        assertTrue(logs.any { it.contains("streamType:MTS") })
        // Neither the device password from the device data nor the access token may appear in any
        // message under the proxy's tag.
        assertTrue(logs.none { it.contains("L2ABCDEF") || it.contains(TOKEN) })
    }

    @Test
    fun easy4ipLiveViewTakesThePlayAnswerOfItsPlayerForNoError() {
        // Setting platForm to 1 on the first device in the cloud data, before live starts, changes
        // which play path the proxy takes for that device.
        cloud.data().getAsJsonArray("devices")[0].asJsonObject.addProperty("platForm", 1)
        val proxy = live("6G0ABC0001", 1)
        awaitMain { events.size >= 2 }
        // Two player results are fed straight through update, one after the other, in place of
        // answers from the player itself.
        proxy.update(PlayWindow(), PlayerResultEvent("", "4", 0))
        proxy.update(PlayWindow(), PlayerResultEvent("", "-1", 0))
        awaitMain { events.size >= 3 }
        // The sleep and the empty awaitMain let any late main-thread callback arrive, so the exact
        // list below also proves there is no extra event.
        Thread.sleep(500)
        awaitMain { true }
        // The messages are empty, which is why two spaces come before the type 99.
        assertEquals(listOf("loading", "fail 0  99", "fail 4  99"), events)
    }

    /**
     * Reads the private data list of the ReportDataList singleton by reflection and counts its
     * DeviceRecordData entries whose code is "Success".
     */
    private fun successfulReports() = RunnableRest.ReportDataList::class.java.getDeclaredField("data")
        .apply { isAccessible = true }.get(RunnableRest.ReportDataList.getInstance()).let { it as List<*> }
        .count { it is DeviceRecordData && it.code == "Success" }

    @Test
    fun aRecordPlayAfterASeekIsReportedToo() {
        val proxy = PlayDevProxy(PlayWindow(), 2)
        proxy.setPlayListener(object : LCOpenSDK_PlayBackListener() {
            override fun onPlayBegin(winID: Int, context: String) = record("begin")
        })
        // The count is taken before playing because the singleton keeps entries from earlier
        // tests; only the difference is checked.
        val reported = successfulReports()
        val record = LCOpenSDK_ParamDeviceRecord(TOKEN, "6G0ABC0001", 0, "psk", "", "local-0001",
            0, 0, 0, 0, true, "", false, false)
        proxy.playDevRecord(record, "playDevRecord")
        awaitMain { events.size >= 1 }
        // Seeking restarts playback and brings a second begin, which the next awaitMain waits for
        // before the stop and the new play.
        proxy.seek(1, false)
        awaitMain { events.size >= 2 }
        proxy.stopDevRecord(true)
        proxy.playDevRecord(record, "playDevRecord")
        awaitMain { events.size >= 3 }
        // Both plays of the record must be reported as successes, so the seek between them must
        // not stop the second report.
        assertEquals(reported + 2, successfulReports())
    }

    @Test
    fun deviceRecordPlaysWithTimeAndFinishUnderTheControls() {
        val proxy = PlayDevProxy(PlayWindow(), 1)
        proxy.setPlayListener(object : LCOpenSDK_PlayBackListener() {
            override fun onPlayBegin(winID: Int, context: String) = record("begin")
            override fun onPlayTime(winID: Int, context: String, playTime: Long) {
                record("time")
                times.add(playTime)
            }
            override fun onPlayFinished(winID: Int, context: String) = record("finished")
            override fun onPlayFail(winID: Int, errorCode: String, errorMsg: String, type: Int) = record("fail $errorCode $type")
        })
        // Parsed in the default time zone and divided by 1000 to give whole seconds; the record
        // parameters take milliseconds, so begin is multiplied back by 1000.
        val begin = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2024-05-01 10:00:00")!!.time / 1000
        proxy.playDevRecord(LCOpenSDK_ParamDeviceRecord(TOKEN, "6G0ABC0001", 0, "psk", "", "local-0001",
            begin * 1000, (begin + 3) * 1000, 0, 0, true, "", false, false), "playDevRecord")
        awaitMain { events.contains("begin") }
        // The log check runs as soon as playback begins, so it covers the messages written while
        // the play is being set up.
        assertTrue(ShadowLog.getLogsForTag(PlayDevProxy.TAG).none { it.msg.contains("L2ABCDEF") || it.msg.contains(TOKEN) })
        // While paused, no onPlayTime may arrive even after a wait of more than a second, which
        // the empty times list confirms.
        proxy.pause(true)
        awaitMain(2000) { true }
        Thread.sleep(1500)
        awaitMain { true }
        assertTrue(times.isEmpty())
        // The seek and the speed are set while still paused, so they take effect when resume
        // starts playback again.
        proxy.seek(1, false)
        proxy.setPlaySpeed(4f)
        proxy.resume(true)
        awaitMain { events.contains("finished") }
        // After the seek, at speed 4, the play times are reported as whole seconds since the
        // epoch: begin + 2 and then begin + 3, the end of the record, after which finished
        // follows.
        assertEquals(listOf(begin + 2, begin + 3), times)
        assertEquals("finished", events.last())

        events.clear()
        proxy.playDevRecord(LCOpenSDK_ParamDeviceRecord(TOKEN, "6G0ABC0001", 0, "psk", "", "gone",
            0, 0, 0, 0, true, "", false, false), "playDevRecord")
        awaitMain { events.isNotEmpty() }
        // An unknown record file ends in failure code DV1013 with type 99, and not in a begin.
        assertEquals(listOf("fail DV1013 99"), events)
    }

    private companion object {
        /**
         * The token the cloud data accepts, shared by every request in this test, and checked to
         * be missing from the logs.
         */
        const val TOKEN = "at_standin_0001"
    }
}
