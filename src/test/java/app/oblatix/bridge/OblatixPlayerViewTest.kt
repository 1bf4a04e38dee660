/*
 * Tests the player platform view through its own method channel "player_<id>" and event channel
 * "player_<id>_events"; plugin-wide calls go to the plain plugin channel. Events arrive
 * asynchronously, so await polls the Dart side until an event has appeared a given number of times
 * or five seconds pass, and then asserts the exact count. open signs in, creates the view and
 * listens to its events. open also sets id, which call, events and names use to build channel
 * names, so a second view must be opened before its channels are used. Playback times are built
 * with ms from local calendar dates.
 */
package app.oblatix.bridge

import cn.cyrilor.merchant.DartSide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class OblatixPlayerViewTest {
    private val dart = DartSide().start()
    /**
     * Selects which view's channels call and events use, and open sets it.
     */
    private var id = 1

    private fun call(method: String, args: Any? = null) = dart.call("oblatix_flutter/player_$id", method, args).toString()
    private fun plugin(method: String, args: Any? = null) = dart.call("oblatix_flutter", method, args).toString()
    /**
     * Keeps only this view's events; each is a map with an "event" name and extra fields.
     */
    private fun events() = dart.events.filter { it.first == "oblatix_flutter/player_${id}_events" }.map { it.second as Map<*, *> }
    private fun names() = events().map { it["event"] }

    /**
     * Polls in 10 ms idle steps for up to 5000 ms; the final check requires the count exactly and
     * prints every event name when it differs.
     */
    private fun await(event: String, count: Int = 1) {
        val end = System.currentTimeMillis() + 5000
        while (names().count { it == event } < count && System.currentTimeMillis() < end) dart.idle(10)
        assertEquals(names().toString(), count, names().count { it == event })
    }

    /**
     * Turns "y-m-d h:m" into epoch milliseconds in the default time zone. For example, "2025-1-15
     * 10:15" sets month index 0 because Calendar months start at 0, and seconds and milliseconds
     * are zeroed.
     */
    private fun ms(time: String) = Calendar.getInstance().apply {
        val (d, t) = time.split(" ")
        val (y, mo, da) = d.split("-").map { it.toInt() }
        val (h, mi) = t.split(":").map { it.toInt() }
        set(y, mo - 1, da, h, mi, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * Signs in and opens view [viewId] on the camera; the window creates its surface, which starts live play
     * before Dart listens, so that start's events are not seen.
     */
    private fun open(serial: String = "C61234567", verifyCode: String? = "ABCDEF", viewId: Int = 1, play: Boolean = true) {
        // id changes first, so the calls below reach the new view.
        id = viewId
        plugin("initSDK", mapOf("appKey" to "merchant-app"))
        plugin("setAccessToken", mapOf("accessToken" to "at.merchant-demo-token"))
        dart.view("plugins/oblatix_flutter/player_view", viewId, mapOf("deviceSerial" to serial, "cameraNo" to 1, "verifyCode" to verifyCode))
        dart.listen("oblatix_flutter/player_${viewId}_events")
        val end = System.currentTimeMillis() + 5000
        // Waits up to 5 seconds until getDeviceDetailInfo stops answering null, which shows live
        // play is running; with play false it does not wait.
        while (play && call("getDeviceDetailInfo") == "success null" && System.currentTimeMillis() < end) dart.idle(10)
    }

    @After
    fun finish() = dart.finish()

    @Test
    fun liveViewStartsWithTheSurfaceAndPausesResumesStops() {
        open()
        // The details describe the stream now playing.
        assertEquals("success {videoWidth=1920, videoHeight=1080, videoEncodeType=H264, videoLevel=2}", call("getDeviceDetailInfo"))
        // A second start while already playing answers true and sends no event, since the list
        // below begins with the pause's stopSuccess.
        assertEquals("success true", call("startRealPlay"))
        assertEquals("success true", call("pauseRealPlay"))
        await("stopSuccess")
        assertEquals("success true", call("resumeRealPlay"))
        await("playSuccess")
        // Resume runs the full connection sequence again and ends with the video size.
        assertEquals(listOf("stopSuccess", "connectionStart", "connectionSuccess", "getCameraInfoSuccess", "playSuccess", "videoSizeChanged"), names())
        assertEquals(mapOf("event" to "videoSizeChanged", "width" to 1920, "height" to 1080), events()[5])
        assertEquals("success true", call("stopRealPlay"))
        // The count is 2 because one stopSuccess came from the pause and one from this stop.
        await("stopSuccess", 2)
        assertEquals("success true", call("startRealPlay"))
        await("playSuccess", 2)
    }

    @Test
    fun liveViewFailsWithoutVerifyCodeOrToken() {
        // With a wrong code, play never succeeds, so open must not wait for it.
        open(verifyCode = "WRONG", play = false)
        assertEquals("success true", call("startRealPlay"))
        await("playFail")
        assertEquals(listOf("connectionStart", "passwordError", "playFail"), names())
        // The playFail event carries error code 400012.
        assertEquals(400012, events()[2]["errorCode"])
        // With the right code set, the next start succeeds.
        assertEquals("success true", call("setPlayVerifyCode", mapOf("verifyCode" to "ABCDEF")))
        assertEquals("success true", call("startRealPlay"))
        await("playSuccess")
        call("stopRealPlay")
        plugin("logout")
        // After logout the start fails at once with 400001 and also sends an event with that code.
        assertEquals("error START_PLAY_FAILED 开始播放失败: no access token 400001", call("startRealPlay"))
        assertEquals(400001, events().last()["errorCode"])
        // View 2 on serial Q00000000 cannot start, and the single event on its channel carries
        // 400010.
        open(serial = "Q00000000", viewId = 2, play = false)
        assertEquals("error START_PLAY_FAILED 播放器未创建或Surface未就绪", call("startRealPlay"))
        assertEquals(400010, events().single()["errorCode"])
    }

    @Test
    fun releaseAndDispose() {
        open()
        // After release, openSound answers false instead of raising an error.
        assertEquals("success true", call("release"))
        assertEquals("success false", call("openSound"))
        // Once view 1 is disposed, its channel answers notImplemented and its event channel can no
        // longer be listened to.
        dart.dispose(1)
        assertEquals("notImplemented", call("startRealPlay"))
        assertEquals(false, dart.listen("oblatix_flutter/player_1_events"))
    }

    @Test
    fun openAndCloseSound() {
        open()
        assertEquals("success true", call("openSound"))
        assertEquals("success true", call("closeSound"))
    }

    @Test
    fun devicePlayback() {
        open()
        // Dates are written "y-m-d" with hyphens, and this day starts playing.
        assertEquals("success true", call("startPlaybackByDate", mapOf("date" to "2025-1-15")))
        await("playSuccess")
        assertEquals("success true", call("pausePlayback"))
        // A second pause answers false.
        assertEquals("success false", call("pausePlayback"))
        assertEquals("success true", call("resumePlayback"))
        await("playSuccess", 2)
        // Recording during playback returns a file path, and stopping returns the same path.
        val path = dart.call("oblatix_flutter/player_1", "startLocalRecord").value as String
        assertEquals("success $path", call("stopLocalRecord"))
        // Seeking takes epoch milliseconds within the played day.
        assertEquals("success true", call("seekPlayback", mapOf("timestampMs" to ms("2025-1-15 10:15"))))
        assertEquals("success true", call("stopPlayback"))
        // Stopping playback gives the view's second stopSuccess.
        await("stopSuccess", 2)
        // Once playback is stopped, it cannot be resumed.
        assertEquals("success false", call("resumePlayback"))
        // A ten-minute range on the same day plays and brings the third playSuccess.
        assertEquals("success true", call("startPlayback",
            mapOf("startTimeMs" to ms("2025-1-15 08:10"), "endTimeMs" to ms("2025-1-15 08:20"))))
        await("playSuccess", 3)
    }

    @Test
    fun playbackFailures() {
        open()
        // A date with slashes fails with START_PLAYBACK_FAILED, and the bad date is echoed.
        assertEquals("error START_PLAYBACK_FAILED 回放日期格式错误: 2025/1/15", call("startPlaybackByDate", mapOf("date" to "2025/1/15")))
        // An end before the start is rejected straight away.
        assertEquals("error START_PLAYBACK_FAILED 回放时间范围无效",
            call("startPlayback", mapOf("startTimeMs" to ms("2025-1-15 09:00"), "endTimeMs" to ms("2025-1-15 08:00"))))
        // The call for 2025-2-1 is accepted, but play later fails with event code 400020.
        assertEquals("success true", call("startPlaybackByDate", mapOf("date" to "2025-2-1")))
        await("playFail")
        assertEquals(400020, events().last()["errorCode"])
    }

    @Test
    fun playbackListOfADay() {
        open(play = false)
        // The reply is a map with errorCode 0 and the day's videos.
        val reply = dart.call("oblatix_flutter/player_1", "getPlaybackList", mapOf("date" to "2025-1-15")).value as Map<*, *>
        assertEquals(0, reply["errorCode"])
        val videos = reply["videos"] as List<*>
        assertEquals(listOf(0, 1, 2), videos.map { (it as Map<*, *>)["index"] })
        // Begin times are text in "yyyy-MM-dd HH:mm:ss" form, while endTime is in epoch
        // milliseconds.
        assertEquals(listOf("2025-01-15 08:00:00", "2025-01-15 10:10:00", "2025-01-15 14:00:00"), videos.map { (it as Map<*, *>)["begin"] })
        assertEquals(ms("2025-1-15 08:30"), (videos[0] as Map<*, *>)["endTime"])
        // After logout the call still succeeds, but the reply carries 400001 and an empty list.
        plugin("logout")
        assertEquals("success {errorCode=400001, errorMessage=no access token, videos=[]}",
            call("getPlaybackList", mapOf("date" to "2025-1-15")))
        // A missing date is treated as a bad date format, with nothing after the colon.
        assertEquals("error GET_PLAYBACK_LIST_FAILED 回放日期格式错误:", call("getPlaybackList"))
    }

    @Test
    fun captureFrameAndPicture() {
        open()
        // Each capture writes a non-empty file into its own folder.
        for ((method, dir) in listOf("captureFrame" to "oblatix_pause_frame", "capturePicture" to "oblatix_capture")) {
            val path = dart.call("oblatix_flutter/player_1", method).value as String
            assertEquals(dir, File(path).parentFile!!.name)
            assertTrue(File(path).length() > 0)
        }
        call("stopRealPlay")
        // With play stopped, capturePicture returns null rather than an error.
        assertEquals("success null", call("capturePicture"))
    }

    @Test
    fun localRecordOnlyWhilePlaying() {
        open()
        val path = dart.call("oblatix_flutter/player_1", "startLocalRecord").value as String
        // Starting twice returns the same path, and so does stopping twice.
        assertEquals("success $path", call("startLocalRecord"))
        assertEquals("success $path", call("stopLocalRecord"))
        assertEquals("success $path", call("stopLocalRecord"))
        // The recording file begins with "recording of" and the serial.
        assertTrue(File(path).readText().startsWith("recording of C61234567"))
        call("stopRealPlay")
        await("stopSuccess")
        // Once play has stopped, recording cannot start.
        assertEquals("error START_RECORD_FAILED 播放成功后才能开始本地录像", call("startLocalRecord"))
    }

    @Test
    fun videoSettings() {
        open()
        assertEquals("success true", call("setVideoQuality", mapOf("videoQuality" to 2)))
        // The quality change and the switch to auto level each report through their own event.
        await("setVideoModeSuccess")
        assertEquals("success true", call("enableDeviceAutoVideoLevel"))
        await("setVideoModeAutoSuccess")
        assertEquals("success true", call("setHardDecode", mapOf("enable" to false)))
        assertEquals("success true", call("setPlayVerifyCode", mapOf("verifyCode" to "ABCDEF")))
        assertEquals("success true", call("setDisplayRegion", mapOf("left" to 0, "top" to 0, "right" to 960, "bottom" to 540)))
        // setDisplayRegion also accepts a call with no arguments.
        assertEquals("success true", call("setDisplayRegion"))
    }

    @Test
    fun deviceInfoDetailsAndStreamFetchType() {
        open()
        assertEquals("success {isSupportTalk=1, isSupportPTZ=true}", call("getDeviceInfo"))
        assertEquals("success {videoWidth=1920, videoHeight=1080, videoEncodeType=H264, videoLevel=2}", call("getDeviceDetailInfo"))
        // The fetch type is 1 normally and 2 while direct inner is enabled.
        assertEquals("success 1", call("getStreamFetchType"))
        plugin("enableDirectInner", mapOf("enable" to true))
        assertEquals("success 2", call("getStreamFetchType"))
        plugin("enableDirectInner", mapOf("enable" to false))
        // Cloud calls on the camera reach its open player.
        val camera = mapOf("deviceSerial" to "C61234567", "cameraNo" to 1)
        // A plugin-level setVideoLevel 1 on this camera changes the open player's stream to
        // 1280x720.
        plugin("setVideoLevel", camera + ("videoLevel" to 1))
        await("videoSizeChanged")
        assertEquals(1280, events().last()["width"])
        assertEquals("success {videoWidth=1280, videoHeight=720, videoEncodeType=H264, videoLevel=1}", call("getDeviceDetailInfo"))
        // Level 2 is restored, and a PTZ move on the same camera makes the player send an angle
        // update.
        plugin("setVideoLevel", camera + ("videoLevel" to 2))
        plugin("controlPTZ", camera + mapOf("command" to "DOWN", "action" to "START"))
        await("ptzAngleUpdate")
        // The update reports a horizontal range of 0 to 350 and a vertical range of 0 to 90.
        assertEquals(listOf(0, 350, 0, 90), events().last().let { e -> listOf("horStartAng", "horEndAng", "verStartAng", "verEndAng").map { e[it] } })
        call("stopRealPlay")
        // After stopping, the details answer null.
        assertEquals("success null", call("getDeviceDetailInfo"))
    }

    @Test
    fun voiceTalk() {
        open()
        assertEquals("success true", call("startVoiceTalk"))
        await("voiceTalkSuccess")
        assertEquals("success true", call("setVoiceTalkStatus", mapOf("pressed" to true)))
        assertEquals("success true", call("setTalkRemoteMuted", mapOf("muted" to true)))
        assertEquals("success true", call("stopVoiceTalk"))
        await("voiceTalkStop")
        // A second view on D79876543 without a verify code; this device reports no talk support,
        // so talk fails with 400011.
        open(serial = "D79876543", verifyCode = null, viewId = 2)
        assertEquals("success {isSupportTalk=0, isSupportPTZ=false}", call("getDeviceInfo"))
        assertEquals("success true", call("startVoiceTalk"))
        await("voiceTalkFail")
        assertEquals(400011, events().last()["errorCode"])
    }
}
