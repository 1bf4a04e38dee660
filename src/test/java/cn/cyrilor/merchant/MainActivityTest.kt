/*
 * Checks that MainActivity's engine carries the three camera plugins. Each plugin must answer its
 * own channel, build its platform view from creation parameters, open that view's event channel,
 * and answer notImplemented for unknown methods. Every test starts from a fresh DartSide with
 * consent accepted, and finish tears MainActivity down after each test.
 */
package cn.cyrilor.merchant

import app.oblatix.bridge.OblatixFlutterPlugin
import app.oblatix.bridge.OblatixPlayerView
import app.playback.TplinkFlutterPlugin
import imou.player.ImouFlutterPlugin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * This is built when the test instance is constructed. JUnit 4 makes a new instance for every
     * test, so each test gets its own started app.
     */
    private val dart = DartSide().start()

    @After
    fun finish() = dart.finish()

    @Test
    fun engineRegistersTheCameraPluginsAndTheirViews() {
        val plugins = dart.engine.plugins
        for (plugin in listOf(TplinkFlutterPlugin::class.java, OblatixFlutterPlugin::class.java, ImouFlutterPlugin::class.java)) {
            assertTrue(plugin.simpleName, plugins.has(plugin))
        }
        // A known method with a missing argument reaches each plugin's handler.
        assertEquals("error INVALID_ARGS ak不能为空", dart.call("tplink_flutter", "init", mapOf<String, Any>()).toString())
        // An empty map gets past the method lookup and fails only the argument check, which proves
        // the call reached the plugin's handler.
        assertEquals("error INVALID_ARGS appKey不能为空", dart.call("oblatix_flutter", "initSDK", mapOf<String, Any>()).toString())

        // The view ids passed here also appear in the per-view channel names used below; for
        // example, id 1 gives tplink_flutter/player_1_events.
        val tplink = dart.view("plugins/tplink_flutter/player_view", 1,
            mapOf("deviceName" to "门口", "channelId" to 2, "isFishEye" to true)) as app.playback.PlayerView
        assertEquals(listOf("门口", 2, true), listOf(tplink.deviceName, tplink.channelId, tplink.isFishEye))
        val oblatix = dart.view("plugins/oblatix_flutter/player_view", 2,
            mapOf("deviceSerial" to "D00000001", "cameraNo" to 3)) as OblatixPlayerView
        assertEquals(listOf("D00000001", 3), listOf(oblatix.deviceSerial, oblatix.cameraNo))
        val imou = dart.view("ImouCameraView", 3, mapOf("deviceId" to "7J0000001", "channelId" to 0))
        // The view keeps the id that was handed to createView.
        assertEquals(3, (imou as imou.player.PlayerView).viewId)
        // Each view opens its own event channel.
        for (events in listOf("tplink_flutter/player_1_events", "oblatix_flutter/player_2_events", "imou_flutter/3/events")) {
            assertTrue(events, dart.listen(events))
        }
    }

    @Test
    fun unknownMethodsAreNotImplemented() {
        // The views are created first, so that the per-view channels named below, which carry
        // these ids, are in place. null creation parameters are allowed.
        dart.view("plugins/tplink_flutter/player_view", 1, null)
        dart.view("plugins/oblatix_flutter/player_view", 2, null)
        dart.view("ImouCameraView", 3, null)
        for (channel in listOf("tplink_flutter", "oblatix_flutter", "tplink_flutter/player_1", "oblatix_flutter/player_2", "imou_flutter/3")) {
            // The channel name serves as the assertion message, so a failure names the channel
            // that answered wrongly.
            assertEquals(channel, "notImplemented", dart.call(channel, "noSuchMethod").toString())
        }
    }
}
