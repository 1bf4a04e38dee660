/*
 * Exercises the render manager held by RenderManagerHolder by calling its entries reflectively, by
 * name and with explicitly typed arguments. Each test gets a fresh render id plus a video and an
 * audio frame queue from ShadowJNITPAVFrameQueue. feed pushes matching frames into those queues,
 * and waitFor polls to observe work done on other threads. What the manager reports back is
 * checked through ShadowTPRenderManager.reported, keyed by event name and render id. Programs move
 * through play, pause and stop with setRenderMode, and stopping removes the renderer, the audio
 * player and the program.
 */
package com.jaltatia.render

import android.media.AudioTrack
import android.media.PlaybackParams
import app.tplink.video.FrameRenderer
import com.jaltatia.render.common.RenderPlayInfo
import com.jaltatia.render.frame.TPAVFrame
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import media.output.AudioPlayer
import model.BufferEvent
import model.DisplayMode
import model.ResultCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import playback.PlayState
import playback.PlaybackClock
import renderer.RenderManagerHolder
import standin.ShadowJNITPAVFrameQueue
import standin.ShadowTPRenderManager
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

/** The render manager's entries, called as the native player calls them. */
@RunWith(RobolectricTestRunner::class)
class TPRenderManagerTest {
    /**
     * This is a getter, so every use reads the holder's current manager.
     */
    private val manager get() = RenderManagerHolder.manager
    private var renderId = 0L
    private var videoQueue = 0L
    private var audioQueue = 0L

    @Before
    fun setUp() {
        LorvaTecSDKContext.y(RuntimeEnvironment.getApplication())
        // A fresh id per test keeps this test's program apart from others in the manager.
        renderId = System.nanoTime()
        videoQueue = ShadowJNITPAVFrameQueue.create()
        audioQueue = ShadowJNITPAVFrameQueue.create()
    }

    /**
     * ReflectionHelpers finds the method by name together with each ClassParameter's declared type
     * (Long, Int, Float or Boolean). That is why every argument is wrapped in from() with its
     * exact type.
     */
    private fun entry(name: String, vararg args: ReflectionHelpers.ClassParameter<*>): Any? =
        ReflectionHelpers.callInstanceMethod(manager, name, *args)

    /**
     * Polls every 10 ms and checks once more after the deadline, so a condition that turns true at
     * the very end still passes.
     */
    private fun waitFor(ms: Long = 3000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(10)
        return condition()
    }

    private fun feed(count: Int) {
        // Frame i gets pts i*3600 on a 90000 time scale, which puts frames 40 ms apart (3600/90000
        // = 0.04 s). Each audio frame holds 160 mono 16-bit samples at 8000 Hz: 320 bytes, or 20
        // ms of sound.
        repeat(count) { i ->
            ShadowJNITPAVFrameQueue.push(videoQueue, TPAVFrame().apply { width = 640; height = 360; pts = i * 3600L; ptsTimeScale = 90000 })
            ShadowJNITPAVFrameQueue.push(audioQueue, TPAVFrame().apply {
                samplingFrequency = 8000; numberOfBits = 16; numberOfChannels = 1; numberSamples = 160; linesize = 320
                pts = i * 3600L; ptsTimeScale = 90000; audioStream = ByteBuffer.allocate(320)
            })
        }
    }

    /**
     * This registers the program with both queues. Later lookups by renderId in renderers, players
     * and renderPrograms depend on it having run.
     */
    private fun add() = entry("addProgram", from(Long::class.java, renderId), from(Long::class.java, videoQueue), from(Long::class.java, audioQueue))

    /**
     * Returns the manager's result code for the mode change as an Int.
     */
    private fun mode(state: PlayState) = entry("setRenderMode", from(Long::class.java, renderId), from(Int::class.java, state.value)) as Int

    /**
     * Returns null once the program's audio player has been removed.
     */
    private fun audio() = manager.avSyncController.players[renderId] as AudioPlayer?

    @Test
    fun programPlaysFlushesAndStops() {
        add()
        // The renderer already exists once the program is added, before play starts.
        val renderer = manager.sessions.renderers[renderId] as FrameRenderer
        assertEquals(ResultCode.OK.value, mode(PlayState.Play))
        feed(10)
        // Both queues draining to zero shows the program consumed every frame that was fed.
        assertTrue(waitFor { ShadowJNITPAVFrameQueue.size(videoQueue) == 0 && ShadowJNITPAVFrameQueue.size(audioQueue) == 0 })
        assertTrue(ShadowTPRenderManager.reported("videoPts", renderId) && ShadowTPRenderManager.reported("playTime", renderId))
        assertTrue(ShadowTPRenderManager.reported("audioFrame", renderId))
        assertEquals(PlayState.Play, audio()!!.currentState)
        assertTrue(audio()!!.audioTrack != null)

        feed(5)
        // Flush answers Wait. It finishes later, which is signalled by a renderFlushed report, and
        // by then the renderer's flush flag has been cleared.
        assertEquals(ResultCode.Wait.value, entry("flush", from(Long::class.java, renderId)))
        assertTrue(waitFor { ShadowTPRenderManager.reported("renderFlushed", renderId) })
        assertEquals(false, renderer.flushRequested)

        assertEquals(ResultCode.OK.value, mode(PlayState.Pause))
        assertTrue(waitFor { audio()!!.currentState == PlayState.Pause })
        // Stop also answers Wait. Teardown finishes with a renderFinish report, after which the
        // renderer, the audio player and the program are all gone.
        assertEquals(ResultCode.Wait.value, mode(PlayState.Stop))
        assertTrue(waitFor { ShadowTPRenderManager.reported("renderFinish", renderId) })
        assertEquals(null, manager.sessions.renderers[renderId])
        assertEquals(null, audio())
        assertEquals(null, manager.renderPrograms[renderId])
    }

    @Test
    fun syncSettingsAndDisplayParameters() {
        add()
        // A second program with 0 for both queue handles has no frames. Here it serves as the
        // clock other programs can sync to.
        val other = renderId + 1
        entry("addProgram", from(Long::class.java, other), from(Long::class.java, 0L), from(Long::class.java, 0L))
        val clock = manager.renderPrograms[renderId] as PlaybackClock
        entry("setSpeed", from(Long::class.java, renderId), from(Float::class.java, 2.0f))
        assertEquals(2.0f, clock.playSpeed)
        // With mode 3 and other's id, the first program's syncClock becomes other's program
        // object, as checked next.
        entry("setAVSyncMode", from(Long::class.java, renderId), from(Int::class.java, 3), from(Long::class.java, other))
        assertTrue(clock.syncClock === manager.renderPrograms[other])
        entry("setVolume", from(Long::class.java, renderId), from(Float::class.java, 0.5f), from(Boolean::class.java, true))
        assertEquals(0.5f, audio()!!.maxVolume)
        // The third value is read back below as the report interval in milliseconds.
        entry("configPlayRateRule", from(Long::class.java, renderId), from(Int::class.java, -1), from(Int::class.java, -1),
            from(Int::class.java, 200), from(Int::class.java, 50))
        entry("enablePlayRateStatistics", from(Long::class.java, renderId), from(Boolean::class.java, true))
        assertEquals(200, clock.rateRule.reportIntervalMs)
        mode(PlayState.Play)
        // 60 frames 40 ms apart make 2.4 s of stream, which spans many 200 ms report intervals.
        feed(60)
        assertTrue(waitFor { ShadowTPRenderManager.reported("playRate", renderId) })
        val info = entry("getRenderPlayInfo", from(Long::class.java, renderId)) as RenderPlayInfo
        assertEquals(1, info.rateNum)

        // Mode 2 reads back as Fisheye180D. An unknown value such as 42 reads back as Invalid
        // instead of failing the call.
        entry("changeDisplayParam", from(Long::class.java, renderId), from(Int::class.java, 2), from(Int::class.java, 0), from(Long::class.java, 0L))
        assertEquals(DisplayMode.Fisheye180D.value, entry("getDisplayMode", from(Long::class.java, renderId)))
        entry("changeDisplayParam", from(Long::class.java, renderId), from(Int::class.java, 42), from(Int::class.java, 0), from(Long::class.java, 0L))
        assertEquals(DisplayMode.Invalid.value, entry("getDisplayMode", from(Long::class.java, renderId)))
        // Mirroring goes into the display state and marks it dirty: horizontal on, vertical off.
        entry("setMirroring", from(Long::class.java, renderId), from(Boolean::class.java, true), from(Boolean::class.java, false))
        val state = (manager.sessions.renderers[renderId] as FrameRenderer).displayView.state
        assertTrue(state.mirroring.horizontal && state.dirty)

        // Stops the first program, then removes the extra one, which never played.
        mode(PlayState.Stop)
        entry("removeProgram", from(Long::class.java, other))
    }

    @Test
    fun flushWithoutRendererOrAudioIsReported() {
        // Zero handles give a program with no queues, no renderer and no audio. Flush must still
        // report completion.
        entry("addProgram", from(Long::class.java, renderId), from(Long::class.java, 0L), from(Long::class.java, 0L))
        assertEquals(ResultCode.Wait.value, entry("flush", from(Long::class.java, renderId)))
        assertTrue(waitFor { ShadowTPRenderManager.reported("renderFlushed", renderId) })
        entry("removeProgram", from(Long::class.java, renderId))
    }

    @Test
    fun programChangeBeforeTheTrackPlaysTheNewAudio() {
        add()
        mode(PlayState.Play)
        assertTrue(waitFor { audio()!!.currentState == PlayState.Play })
        val newAudio = ShadowJNITPAVFrameQueue.create()
        // Replaces the audio queue while keeping the video queue, after playback has already
        // started.
        entry("changeProgram", from(Long::class.java, renderId), from(Long::class.java, videoQueue), from(Long::class.java, newAudio))
        // feed pushes into audioQueue, so it must now point at the new queue.
        audioQueue = newAudio
        feed(5)
        assertTrue(waitFor { ShadowJNITPAVFrameQueue.size(newAudio) == 0 && audio()!!.audioTrack != null })
        mode(PlayState.Stop)
    }

    /** A track that plays at normal speed only, as on a device without rate support. */
    @Implements(AudioTrack::class)
    class NormalSpeedTrack : ShadowAudioTrack() {
        /**
         * Starts at normal speed, so reading the parameters before any set succeeds.
         */
        private var params = PlaybackParams().setSpeed(1.0f)

        @Implementation
        override fun getPlaybackParams(): PlaybackParams = params

        @Implementation
        override fun setPlaybackParams(params: PlaybackParams) {
            // Any speed other than 1.0 throws IllegalArgumentException. The test then expects the
            // player to set speedUnsupported.
            require(params.speed == 1.0f)
            this.params = params
        }
    }

    @Test
    @Config(shadows = [NormalSpeedTrack::class])
    fun stretchedAudioIsWrittenWhole() {
        add()
        mode(PlayState.Play)
        feed(1)
        assertTrue(waitFor { ShadowJNITPAVFrameQueue.size(audioQueue) == 0 && audio()!!.audioTrack != null })
        // After the overflow report the player tries a faster rate, which this track refuses; the
        // test waits for speedUnsupported to be set.
        entry("avBufferAbnormal", from(Long::class.java, renderId), from(Int::class.java, 0), from(Int::class.java, BufferEvent.Overflow.value))
        assertTrue(waitFor { audio()!!.speedUnsupported })
        val written = AtomicInteger()
        // Adds up the bytes of every write made to any shadowed track.
        val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> written.addAndGet(data.size) }
        ShadowAudioTrack.addAudioDataListener(listener)
        feed(30)
        // 30 frames of 320 bytes at 1.2 times speed come out as about 8000 bytes, all written.
        assertTrue(waitFor { written.get() > 30 * 320 / 1.2 * 0.99 })
        // The listener list on ShadowAudioTrack is static, so the listener is removed before the
        // test ends.
        ShadowAudioTrack.removeAudioDataListener(listener)
        mode(PlayState.Stop)
    }
}
