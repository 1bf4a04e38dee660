/*
 * Drives a Flutter platform view for video playback end to end under Robolectric. setUp
 * initialises the plugin, creates view 1 with its creation parameters and subscribes to that
 * view's event channel. Each test then sends method calls on the view's channel and polls until
 * events, render reports or stream state catch up. The play handle is the shared key: preview()
 * returns it, and the same number finds the stream in ShadowLorvaTecSDKPlayer, the render session
 * in RenderManagerHolder and the audio output in the A/V sync controller. Replies arrive before
 * the work is done, so nearly every check of state after a call goes through waitFor.
 */
package app.playback

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import app.tplink.video.DisplayView
import app.tplink.video.FrameRenderer
import cn.cyrilor.merchant.DartSide
import com.jaltatia.render.util.TPByteArrayJNI
import media.output.AudioPlayer
import model.DisplayMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import renderer.RenderManagerHolder
import standin.ShadowLorvaTecSDKPlayer
import standin.ShadowTPRenderManager
import videoconfig.ProgramStatus
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.time.Duration

/** The TP-Link player view through the Flutter stand-in, against the SDK and native player stand-ins. */
@RunWith(RobolectricTestRunner::class)
class PlayerViewTest {
    /**
     * Both names end in the view id that setUp passes to dart.view. View 2 in touchZoomsThePicture
     * answers on "tplink_flutter/player_2" in the same way.
     */
    private val channel = "tplink_flutter/player_1"
    private val events = "tplink_flutter/player_1_events"
    private lateinit var dart: DartSide
    /**
     * setUp assigns this before every test; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: PlayerView

    @Before
    fun setUp() {
        dart = DartSide().start()
        dart.call("tplink_flutter", "init", mapOf("ak" to "demo-ak", "sk" to "demo-sk"))
        // View id 1 ties this view to the channel names above. handleTouchEvents true is what lets
        // touchZoomsThePicture zoom it.
        view = dart.view("plugins/tplink_flutter/player_view", 1, mapOf("qrCode" to "QR0001", "mac" to "AA-BB-CC-00-00-01",
            "channelId" to 1, "deviceName" to "前厅摄像机", "isFishEye" to false, "handleTouchEvents" to true,
            "initialResolution" to 1)) as PlayerView
        // Subscribing here means named() sees every event the view sends from now on, including
        // those of the first preview.
        dart.listen(events)
    }

    @After
    fun tearDown() {
        dart.dispose(1)
        dart.finish()
    }

    /**
     * Checks the condition, calling dart.idle(20) between checks, until it holds or ms
     * milliseconds of wall-clock time pass. The last evaluation is returned, so a condition that
     * turns true right at the deadline still counts. With the default 6000 ms and idles that take
     * their full 20 ms, that is about 300 rounds.
     */
    private fun waitFor(ms: Long = 6000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (!condition() && System.currentTimeMillis() < end) dart.idle(20)
        return condition()
    }

    /**
     * Returns the events received so far on the view's event channel under that name. Each is a
     * pair, and the tests cast its second element to the payload map.
     */
    private fun named(name: String) = dart.eventsNamed(events, name)

    private fun call(method: String, args: Any? = null) = dart.call(channel, method, args)

    /**
     * The !! calls throw NullPointerException when no player exists yet, so use this only after
     * playback has started.
     */
    private fun handle() = view.playerManager!!.player!!.playHandle

    /**
     * Returns the stream that ShadowLorvaTecSDKPlayer recorded for the current play handle, and
     * throws if that handle has no stream.
     */
    private fun stream() = ShadowLorvaTecSDKPlayer.streams[handle()]!!

    /**
     * Returns null once the render session for renderId has been removed.
     * previewPlaysIntoTheViewAndStops relies on this to prove that stopping released the session.
     */
    private fun renderer(renderId: Long) = RenderManagerHolder.manager.sessions.renderers[renderId] as FrameRenderer?

    private fun preview(): Long {
        // Counting playSuccess events first lets the wait below tell this preview's success from
        // an earlier one, as after release() in releaseAndDisposeStopTheRender.
        val plays = named("playSuccess").size
        assertEquals(true, call("startPreview", mapOf("resolution" to 1)).value)
        assertTrue(waitFor { named("playSuccess").size > plays })
        // The handle doubles as the render id: callers pass it to renderer() and to
        // ShadowTPRenderManager.reported().
        return handle()
    }

    /**
     * Joins the day and time strings and parses them in the default time zone. An eight-digit day
     * plus "08:00:00" yields the epoch milliseconds for eight o'clock local time; the pattern has
     * no separator between day and hour.
     */
    private fun millis(day: String, time: String) = SimpleDateFormat("yyyyMMddHH:mm:ss").parse(day + time)!!.time

    @Test
    fun previewPlaysIntoTheViewAndStops() {
        val renderId = preview()
        assertTrue(named("loading").isNotEmpty())
        // The display view is attached asynchronously, so the test waits until it is the
        // container's first child before comparing it with the renderer's own view.
        assertTrue(waitFor { view.container.getChildAt(0) is DisplayView })
        assertTrue(view.container.getChildAt(0) === renderer(renderId)!!.displayView)
        // Both a video timestamp and an audio frame must be reported for this render id, so both
        // tracks reached the renderer.
        assertTrue(waitFor { ShadowTPRenderManager.reported("videoPts", renderId) && ShadowTPRenderManager.reported("audioFrame", renderId) })

        assertEquals(true, call("stopRealPlay").value)
        assertTrue(waitFor { named("stopped").isNotEmpty() })
        assertTrue(ShadowTPRenderManager.reported("renderFinish", renderId))
        // Once stopped has been seen, the render session has finished and has also been removed
        // from the renderer map.
        assertEquals(null, renderer(renderId))
    }

    @Test
    fun releaseAndDisposeStopTheRender() {
        val first = preview()
        assertEquals(true, call("release").value)
        assertTrue(waitFor { ShadowTPRenderManager.reported("renderFinish", first) })
        // After release the same view can preview again. The second preview gets its own handle,
        // and disposing the view finishes that one too.
        val second = preview()
        dart.dispose(1)
        assertTrue(waitFor { ShadowTPRenderManager.reported("renderFinish", second) && renderer(second) == null })
    }

    @Test
    fun disposeLeavesNoHandlerOnTheChannels() {
        dart.dispose(1)
        // After disposal the per-view method channel has no handler, so any call answers
        // notImplemented, and listening to the event channel fails.
        assertEquals("notImplemented", call("getPlayerStatus").kind)
        assertEquals(false, dart.listen(events))
    }

    @Test
    fun changeQualityRestartsTheStream() {
        val first = preview()
        // Sound is opened first so the final assertion can show that the volume survives the
        // restart.
        call("openSound")
        assertTrue(waitFor { named("volumeChange").isNotEmpty() })
        assertEquals(true, call("changeQuality", mapOf("resolution" to 0)).value)
        assertTrue(waitFor { named("qualityChange").any { (it.second as Map<*, *>)["quality"] == 0 } })
        // Changing quality opens a new stream: the handle must differ from the first, and the new
        // stream must carry quality 0.
        assertTrue(waitFor { handle() != first && stream().quality == 0 && stream().channelStatus == 2 })
        // playVolume still reads 10 after the restart.
        assertEquals(10, (call("getPlayerStatus").value as Map<*, *>)["playVolume"])
    }

    @Test
    fun soundAndStatus() {
        // The audio output is looked up by the play handle that preview() returns, the same key
        // the render sessions use.
        val output = RenderManagerHolder.manager.avSyncController.players[preview()] as AudioPlayer
        assertEquals(true, call("openSound").value)
        assertTrue(waitFor { named("volumeChange").any { (it.second as Map<*, *>)["volumeEnabled"] == true } })
        assertEquals(10, (call("getPlayerStatus").value as Map<*, *>)["playVolume"])
        assertEquals(true, call("closeSound").value)
        assertTrue(waitFor { named("volumeChange").any { (it.second as Map<*, *>)["volumeEnabled"] == false } })
        // The fixed 300 ms idle gives the volume change time to reach the output, which is then
        // read directly without waitFor.
        dart.idle(300)
        // closeSound sets the output to 0f and openSound restores 1f, while getPlayerStatus
        // reports playVolume as 10.
        assertEquals(0f, output.volume)
        call("openSound")
        assertTrue(waitFor { output.volume == 1f })
        val status = call("getPlayerStatus").value as Map<*, *>
        // The status map must have exactly these eight keys, no more and no fewer.
        assertEquals(setOf("channelStatus", "isPlaying", "isPaused", "quality", "playVolume", "recordVolume", "playTime",
            "recordDuration"), status.keys)
        assertEquals(2, status["channelStatus"])
        assertEquals(true, status["isPlaying"])
    }

    @Test
    fun capturePicture() {
        // With nothing playing, capture answers CAPTURE_FAILED.
        assertEquals("CAPTURE_FAILED", call("capturePicture").code)
        preview()
        val reply = call("capturePicture")
        val path = reply.value as String
        // The path doubles as the assertion message, and the file must exist and have content.
        assertTrue(path, path.contains("/tplink_capture/screenshot_") && File(path).length() > 0)
        assertTrue(waitFor { named("snapShotFinish").any { (it.second as Map<*, *>)["filePath"] == path } })
        assertEquals(true, call("release").value)
        // After release, capture fails again.
        assertEquals("CAPTURE_FAILED", dart.call(channel, "capturePicture", timeoutMs = 2000).code)
    }

    @Test
    fun localRecord() {
        // Recording likewise fails before any preview.
        assertEquals("START_RECORD_FAILED", call("startLocalRecord").code)
        preview()
        val path = call("startLocalRecord").value as String
        assertTrue(path.contains("/tplink_record/record_"))
        assertTrue(waitFor { named("recording").isNotEmpty() })
        // stopLocalRecord answers with the same path that startLocalRecord returned, and the
        // recordFinish event carries that path too.
        assertEquals(path, call("stopLocalRecord").value)
        assertTrue(waitFor { named("recordFinish").any { (it.second as Map<*, *>)["filePath"] == path } })
        assertTrue(File(path).length() > 0)
    }

    @Test
    fun pauseAndResume() {
        preview()
        assertEquals(true, call("pause").value)
        assertTrue(waitFor { named("paused").isNotEmpty() })
        assertEquals(true, (call("getPlayerStatus").value as Map<*, *>)["isPaused"])
        val plays = named("playSuccess").size
        assertEquals(true, call("resume").value)
        // Resuming is confirmed by a new playSuccess event beyond the count taken after the pause.
        assertTrue(waitFor { named("playSuccess").size > plays })
    }

    @Test
    fun playbackList() {
        // This call needs no playing stream and takes its day as a dashed date string.
        val reply = call("getPlaybackList", mapOf("date" to "2025-06-01")).value as Map<*, *>
        assertEquals(0, reply["errorCode"])
        assertEquals(1001, reply["userId"])
        val videos = reply["videos"] as List<*>
        // startTime values are epoch seconds, hence the division of the parsed milliseconds by
        // 1000. The three recordings start at 08:00, 12:10 and 18:00.
        assertEquals(listOf(millis("20250601", "08:00:00") / 1000, millis("20250601", "12:10:00") / 1000,
            millis("20250601", "18:00:00") / 1000), videos.map { (it as Map<*, *>)["startTime"] })
        assertTrue(named("playbackListReady").isNotEmpty())

        // A compact eight-digit day is accepted too. A day without recordings answers success with
        // a nonzero errorCode and an empty list, whereas an unparsable day such as "June" gives an
        // error reply.
        val empty = call("getPlaybackList", mapOf("date" to "20250603")).value as Map<*, *>
        assertEquals(-71104, empty["errorCode"])
        assertEquals(emptyList<Any>(), empty["videos"])
        assertEquals("GET_PLAYBACK_LIST_FAILED", call("getPlaybackList", mapOf("date" to "June")).code)
    }

    @Test
    fun playbackByDateAndItsControls() {
        // Event type 9 answers false, while type 2 starts playback.
        assertEquals(false, call("startPlaybackByDate", mapOf("date" to "2025-06-01", "eventTypes" to listOf(9))).value)
        assertEquals(true, call("startPlaybackByDate", mapOf("date" to "2025-06-01", "eventTypes" to listOf(2))).value)
        // playerManager and player may still be null at this point, hence the safe calls.
        assertTrue(waitFor { view.playerManager?.player?.playHandle != 0L && stream().channelStatus == 2 })
        // With event type 2, the stream window runs from 12:10 to 19:00 of that day.
        assertEquals(millis("20250601", "12:10:00"), stream().startTime)
        assertEquals(millis("20250601", "19:00:00"), stream().endTime)

        // A speed of 2 over 1 reaches the stream at once, and after a wait it reaches the
        // PlaybackClock that renderPrograms holds for this handle.
        assertEquals(true, call("setPlaybackSpeed", mapOf("speedNumerator" to 2, "speedDenominator" to 1)).value)
        assertEquals(2.0f, stream().speed)
        assertTrue(waitFor { (RenderManagerHolder.manager.renderPrograms[handle()] as playback.PlaybackClock?)?.playSpeed == 2.0f })
        val seek = millis("20250601", "18:30:00")
        assertEquals(true, call("seekTime", mapOf("seekTimeMills" to seek)).value)
        // Right after seeking, playTime is already at or past the seek target. The renderer later
        // reports the flush under the same handle.
        assertTrue((call("getPlayerStatus").value as Map<*, *>)["playTime"] as Long >= seek)
        assertTrue(waitFor { ShadowTPRenderManager.reported("renderFlushed", handle()) })
        assertEquals(true, call("updatePlaybackEventType", mapOf("eventTypes" to listOf(1))).value)
        // Updating the event types replaces the stream's list rather than adding to it.
        assertEquals(listOf(1), stream().eventTypes!!.toList())

        val start = millis("20250601", "08:00:00")
        // startPlayback takes an explicit window of 600000 ms, ten minutes. reply.toString()
        // serves as the failure message.
        val reply = call("startPlayback", mapOf<String, Any>("startTime" to start, "endTime" to start + 600_000, "userId" to 1001))
        assertEquals(reply.toString(), true, reply.value)
        assertTrue(waitFor { stream().startTime == start })
        // A start and end of zero are refused with START_PLAYBACK_FAILED.
        assertEquals("START_PLAYBACK_FAILED", call("startPlayback", mapOf<String, Any>("startTime" to 0, "endTime" to 0, "userId" to 1001)).code)
    }

    @Test
    fun playbackPlaysOnlyWhatIsRecorded() {
        val recorded = millis("20250601", "08:00:00")
        // A window that has recordings must produce playSuccess.
        call("startPlayback", mapOf<String, Any>("startTime" to recorded, "endTime" to recorded + 600_000, "userId" to 1001))
        assertTrue(waitFor { named("playSuccess").isNotEmpty() })

        val empty = millis("20250603", "08:00:00")
        // A window with no recordings is still accepted, and the stream starts at its start time.
        assertEquals(true, call("startPlayback", mapOf<String, Any>("startTime" to empty, "endTime" to empty + 600_000, "userId" to 1001)).value)
        assertTrue(waitFor { stream().startTime == empty })
        // The view reports loading until its start timeout (10 s) runs out; the player's next report is no stream.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // The count is taken after the 10 s idle, so the check below shows that no playSuccess
        // arrives while waiting for noStream.
        val plays = named("playSuccess").size
        assertTrue(waitFor { named("noStream").isNotEmpty() })
        assertEquals(plays, named("playSuccess").size)
        // With nothing recorded, playTime stays at the window's start.
        assertEquals(empty, stream().playTime)
    }

    @Test
    fun voiceTalk() {
        preview()
        assertEquals(true, call("startVoiceTalk", mapOf("talkMode" to "fullDuplex")).value)
        // fullDuplex talk is confirmed by a talkStatusChange whose talkStatus is connected.
        assertTrue(waitFor { named("talkStatusChange").any { (it.second as Map<*, *>)["talkStatus"] == "connected" } })
        val changes = named("talkStatusChange").size
        // Releasing the talk button still produces another talkStatusChange event.
        assertEquals(true, call("setVoiceTalkStatus", mapOf("pressed" to false)).value)
        assertTrue(waitFor { named("talkStatusChange").size > changes })
        assertEquals(true, call("stopVoiceTalk").value)
    }

    @Test
    fun displayMode() {
        preview()
        // A fresh preview reports the Origin mode.
        assertEquals("Origin", call("getDisplayMode").value)
        assertEquals(true, call("setDisplayMode", mapOf("displayMode" to "Fisheye360D")).value)
        // The mode name maps to the DisplayMode enum on the renderer's display view, which is
        // found by the play handle.
        assertEquals(DisplayMode.Fisheye360D, renderer(handle())!!.displayView.displayMode)
        assertEquals("Fisheye360D", call("getDisplayMode").value)
        // An unknown mode name gives an error reply.
        assertEquals("SET_DISPLAY_MODE_FAILED", call("setDisplayMode", mapOf("displayMode" to "Sideways")).code)
    }

    @Test
    fun touchZoomsThePicture() {
        val display = renderer(preview())!!.displayView
        // The window gives the view its surface; the video loop's render thread makes the program and draws the frames.
        assertTrue(waitFor { display.state.program?.hasFrame() == true })
        // The view must have a nonzero width that has also reached the render state as viewWidth.
        assertTrue(display.width > 0 && display.state.viewWidth == display.width)
        // Touches go through the platform view's own View, as a real tap would.
        val touch = view.view::dispatchTouchEvent
        val t = SystemClock.uptimeMillis()
        // A double tap at one point zooms to 2.0 and marks the program as Zoomed.
        doubleTap(touch, t)
        assertEquals(ProgramStatus.Zoomed, display.state.zoomStatus)
        assertEquals(2.0f, zoom(display)[0])

        val t2 = t + 1000
        touch(pointers(t2, t2, MotionEvent.ACTION_DOWN, 140f))
        // ACTION_POINTER_DOWN or 1 shl 8 puts pointer index 1 into the action's pointer-index
        // bits, which marks the second finger going down.
        touch(pointers(t2, t2 + 10, MotionEvent.ACTION_POINTER_DOWN or (1 shl 8), 140f, 180f))
        // The fingers spread from 40 px apart to 80 px and then 120 px, and the zoom is expected
        // to end at 4.0.
        touch(pointers(t2, t2 + 20, MotionEvent.ACTION_MOVE, 120f, 200f))
        touch(pointers(t2, t2 + 30, MotionEvent.ACTION_MOVE, 100f, 220f))
        assertEquals(4.0f, zoom(display)[0])
        touch(pointers(t2, t2 + 40, MotionEvent.ACTION_POINTER_UP or (1 shl 8), 100f, 220f))
        touch(pointers(t2, t2 + 50, MotionEvent.ACTION_UP, 100f))

        val t3 = t2 + 1000
        // Index 1 of the parameters is centre x, read before a one-finger drag.
        val before = zoom(display)[1]
        touch(pointers(t3, t3, MotionEvent.ACTION_DOWN, 100f))
        // Dragging right by 120 px in total is expected to lower centre x.
        touch(pointers(t3, t3 + 10, MotionEvent.ACTION_MOVE, 200f))
        touch(pointers(t3, t3 + 20, MotionEvent.ACTION_MOVE, 220f))
        assertTrue(zoom(display)[1] < before)

        // A view made without touch handling leaves its picture as it is.
        val other = dart.view("plugins/tplink_flutter/player_view", 2, mapOf("qrCode" to "QR0001", "channelId" to 1,
            "handleTouchEvents" to false)) as PlayerView
        // View 2 has its own channel, named after its id.
        assertEquals(true, dart.call("tplink_flutter/player_2", "startPreview", mapOf("resolution" to 1)).value)
        assertTrue(waitFor { (other.container.getChildAt(0) as? DisplayView)?.state?.program?.hasFrame() == true })
        doubleTap(other.view::dispatchTouchEvent, t3 + 1000)
        // Zoom stays at 1.0 because this view was created with handleTouchEvents false.
        assertEquals(1.0f, zoom(other.container.getChildAt(0) as DisplayView)[0])
        // View 2 is disposed here because tearDown disposes only view 1.
        dart.dispose(2)
    }

    /**
     * Sends down and up twice at (160, 180), at 0, 50, 100 and 150 ms after t, and every event
     * keeps downTime t.
     */
    private fun doubleTap(touch: (MotionEvent) -> Boolean, t: Long) {
        for ((time, action) in listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP,
                100L to MotionEvent.ACTION_DOWN, 150L to MotionEvent.ACTION_UP)) {
            touch(MotionEvent.obtain(t, t + time, action, 160f, 180f, 0))
        }
    }

    /** The program's display parameters: zoom, centre x, centre y. */
    private fun zoom(display: DisplayView): FloatArray {
        val params: TPByteArrayJNI = display.displayParams
        // The bytes are read as little-endian floats in order, so the array must hold at least 12
        // bytes.
        val buffer = ByteBuffer.wrap(params.bytes).order(ByteOrder.LITTLE_ENDIAN)
        return floatArrayOf(buffer.float, buffer.float, buffer.float)
    }

    /**
     * Builds one event with one finger per x value, using pointer ids 0, 1 and so on, all at y
     * 180. down is the gesture's start time and time is this event's time.
     */
    private fun pointers(down: Long, time: Long, action: Int, vararg xs: Float): MotionEvent {
        val properties = Array(xs.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(xs.size) { MotionEvent.PointerCoords().apply { x = xs[it]; y = 180f } }
        // The remaining arguments are meta state, button state, x and y precision, device id, edge
        // flags, source and flags.
        return MotionEvent.obtain(down, time, action, xs.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }
}
