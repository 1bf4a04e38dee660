/*
 * Runs LCOpenSDK_SearchWiFi's queries and connects against a local device that answers from its
 * JSON data. Each call posts its result into a Messages collector, and first() gives the first
 * message as a (what, arg1, obj) triple. The queries must return the device's three networks in
 * order, whether or not the soft-AP list is given a password, while a wrong password is answered
 * with HMC_BATCH_MIDDLE_RESULT. The connect tests show that the outcome of a connect is carried in
 * the message's object and not in its what code. They also check that the two connects that log in
 * also log out, and that they accept a 63-character passphrase.
 */
package com.lorreno.opensdk.searchwifi

import com.company.NetSDK.INetSDK
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION
import com.lorreno.Messages
import com.lorreno.awaitMain
import com.lorreno.withShopPassword
import com.lorreno.opensdk.searchwifi.LCOpenSDK_SearchWiFi.HMC_BATCH_MIDDLE_RESULT
import com.lorreno.opensdk.searchwifi.LCOpenSDK_SearchWiFi.HMC_SUCCESS
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Wi-Fi search against the device stand-in (device-data.json: 127.0.0.1, password L2ABCDEF). */
@RunWith(RobolectricTestRunner::class)
class LCOpenSDK_SearchWiFiTest {
    /**
     * The SSIDs the device data holds, in the order every listing must return them.
     */
    private val networks = listOf("Office-5G", "Shop", "Guest")

    /**
     * Casts a message object to a list of WlanInfo and keeps only the SSIDs, so a wrong payload
     * type fails with a cast error.
     */
    private fun ssids(list: Any?) = (list as List<*>).map { (it as WlanInfo).wlanSSID }

    @Test
    fun queriesListTheDeviceNetworks() {
        val production = Messages()
        LCOpenSDK_SearchWiFi.queryProductionDefinition("127.0.0.1", "L2ABCDEF", production)
        // The what code is HMC_SUCCESS and the networks are in the message's object.
        assertEquals(HMC_SUCCESS, production.first().first)
        assertEquals(networks, ssids(production.first().third))

        val state = Messages()
        val login = LCOpenSDK_SearchWiFi.loginDevice("127.0.0.1", "L2ABCDEF")
        // queryWlanState works on the handle that loginDevice returned, not on an address and
        // password.
        LCOpenSDK_SearchWiFi.queryWlanState(login, state)
        assertEquals(networks, ssids(state.first().third))

        // The soft-AP list is returned with an empty admin password just as with the right one.
        for (admin in listOf("", "L2ABCDEF")) {
            val list = Messages()
            LCOpenSDK_SearchWiFi.getSoftApWifiList("127.0.0.1", admin, list)
            assertEquals(networks, ssids(list.first().third))
        }

        val refused = Messages()
        LCOpenSDK_SearchWiFi.queryProductionDefinition("127.0.0.1", "bad", refused)
        // A wrong password gives HMC_BATCH_MIDDLE_RESULT as the what code rather than HMC_SUCCESS.
        assertEquals(HMC_BATCH_MIDDLE_RESULT, refused.first().first)
    }

    @Test
    fun connectingReportsWhetherTheDeviceTookTheNetwork() {
        // The three connect paths: with the password, with an empty password, and the
        // hidden-network variant. All must report the same way.
        val cases = listOf<(String, Messages) -> Unit>(
            { key, h -> LCOpenSDK_SearchWiFi.connectWifi("127.0.0.1", "L2ABCDEF", WlanInfo("Shop", 12), key, h, "SN", "step") },
            { key, h -> LCOpenSDK_SearchWiFi.connectWifi("127.0.0.1", "", WlanInfo("Shop", 12), key, h, "SN", "step") },
            { key, h -> LCOpenSDK_SearchWiFi.connectWifi4Hidden("127.0.0.1", "L2ABCDEF", WlanInfo("Shop", 12), key, h, "SN", "step") }
        )
        for (connect in cases) {
            // Each path is tried with the network's real key and with a wrong one.
            for ((key, taken) in listOf("shop-pass" to true, "wrong" to false)) {
                val handler = Messages()
                connect(key, handler)
                // Even a wrong key gives HMC_SUCCESS with arg1 0; whether the device took the
                // network is the Boolean in the message's object.
                assertEquals(Triple(HMC_SUCCESS, 0, taken), handler.first())
            }
        }
    }

    /** The two connects that log in and rewrite the device's WLan config. */
    private val configuringConnects = listOf<(String, Messages) -> Unit>(
        { key, h -> LCOpenSDK_SearchWiFi.connectWifi("127.0.0.1", "L2ABCDEF", WlanInfo("Shop", 12), key, h, "SN", "step") },
        { key, h -> LCOpenSDK_SearchWiFi.connectWifi4Hidden("127.0.0.1", "L2ABCDEF", WlanInfo("Shop", 12), key, h, "SN", "step") }
    )

    @Test
    fun connectingLogsOutOfTheDevice() {
        for (connect in configuringConnects) {
            // the stand-in hands out login handles in turn, so the connect's login is the next one
            val session = LCOpenSDK_SearchWiFi.loginDevice("127.0.0.1", "L2ABCDEF").also { INetSDK.Logout(it) } + 1
            val handler = Messages()
            connect("shop-pass", handler)
            handler.first()
            // Waits until a query on the predicted handle fails, which shows that the connect's
            // own login was logged out by the time it reported.
            awaitMain(2000) { !INetSDK.QueryProductionDefinition(session, SDK_PRODUCTION_DEFNITION(), 0) }
        }
    }

    @Test
    fun connectingTakesAWpaPassphraseOfUpTo63Characters() {
        // 29 characters repeated twice give 58, plus 5 gives 63, the longest WPA passphrase.
        // withShopPassword makes it the network's key only while the block runs.
        val passphrase = "correct horse battery staple ".repeat(2) + "12345"
        withShopPassword(passphrase) {
            for (connect in configuringConnects) {
                val handler = Messages()
                connect(passphrase, handler)
                assertEquals(Triple(HMC_SUCCESS, 0, true), handler.first())
            }
        }
    }
}
