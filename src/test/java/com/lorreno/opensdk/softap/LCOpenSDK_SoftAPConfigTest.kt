/*
 * Runs LCOpenSDK_SoftAPConfig's set-up and Wi-Fi listing against a local device that answers from
 * its JSON data. A shared helper starts each configuration with fixed network name, encryption 12,
 * device, timeout and model strings, and returns the first message as a (what, arg1, obj) triple.
 * Success is MSG_WHAT with arg1 0 and no object. A refused network keeps MSG_WHAT but has a
 * non-zero arg1, and a wrong device password gives what code 3. The tests also cover a
 * 63-character passphrase, and a cancel that must not block a later configuration.
 */
package com.lorreno.opensdk.softap

import com.lorreno.Messages
import com.lorreno.withShopPassword
import com.lorreno.opensdk.searchwifi.WlanInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Soft-AP set-up against the device stand-in (device-data.json: 127.0.0.1, password L2ABCDEF). */
@RunWith(RobolectricTestRunner::class)
class LCOpenSDK_SoftAPConfigTest {
    /**
     * Only the Wi-Fi password, the device password and isSc vary; handler.first() returns the
     * first message the configuration posts.
     */
    private fun configure(wifiPwd: String, devicePwd: String, isSc: Boolean): Triple<Int, Int, Any?> {
        val handler = Messages()
        LCOpenSDK_SoftAPConfig.startSoftAPConfig("Shop", wifiPwd, 12, "127.0.0.1", devicePwd, isSc, handler, 5000, "IPC", "1.0")
        return handler.first()
    }

    @Test
    fun configurationIsPostedOnlyWhenTheDeviceTakesTheNetwork() {
        // A taken network gives MSG_WHAT with arg1 0 and a null object.
        assertEquals(Triple(LCOpenSDK_SoftAPConfig.MSG_WHAT, 0, null), configure("shop-pass", "L2ABCDEF", false))
        val refused = configure("wrong", "L2ABCDEF", false)
        assertEquals(LCOpenSDK_SoftAPConfig.MSG_WHAT, refused.first)
        assertNotEquals(0, refused.second)
        // A wrong device password fails before the network is tried, with what code 3.
        assertEquals(3, configure("shop-pass", "bad", false).first)
        // With isSc true an empty device password still succeeds, and a wrong Wi-Fi key still
        // gives a non-zero arg1.
        assertEquals(0, configure("shop-pass", "", true).second)
        assertNotEquals(0, configure("wrong", "", true).second)
    }

    @Test
    fun aWpaPassphraseOf63CharactersIsConfigured() {
        // 29 characters twice plus 5 gives 63; withShopPassword makes it the network's key only
        // inside the block.
        val passphrase = "correct horse battery staple ".repeat(2) + "12345"
        withShopPassword(passphrase) {
            assertEquals(Triple(LCOpenSDK_SoftAPConfig.MSG_WHAT, 0, null), configure(passphrase, "L2ABCDEF", false))
        }
    }

    @Test
    fun cancelDoesNotSilenceLaterConfigurations() {
        val handler = Messages()
        LCOpenSDK_SoftAPConfig.startSoftAPConfig("Shop", "shop-pass", 12, "127.0.0.1", "L2ABCDEF", true, handler, 5000, "IPC", "1.0")
        // cancel is called right after the start, and the sleep gives the cancelled run time to
        // end before the next configuration.
        LCOpenSDK_SoftAPConfig.cancel()
        Thread.sleep(300)
        // A configuration started after the cancel must still report success, so cancel must not
        // leave a lasting silence.
        assertEquals(0, configure("shop-pass", "L2ABCDEF", false).second)
    }

    @Test
    fun wifiListsHoldTheNetworksTheDeviceSees() {
        for (isSc in listOf(true, false)) {
            val handler = Messages()
            LCOpenSDK_SoftAPConfig.getSoftApWifiList("127.0.0.1", "L2ABCDEF", isSc, handler)
            val (what, _, list) = handler.first()
            // A list is posted with what code 1 for both isSc values, with the same networks in
            // order.
            assertEquals(1, what)
            assertEquals(listOf("Office-5G", "Shop", "Guest"), (list as List<*>).map { (it as WlanInfo).wlanSSID })
        }
        val refused = Messages()
        LCOpenSDK_SoftAPConfig.getSoftApWifiList("127.0.0.1", "bad", false, refused)
        // A wrong device password gives what code 3, as in the set-up.
        assertEquals(3, refused.first().first)
    }
}
