/*
 * Runs IotSoftApHelper.startIotApConfigWifi end to end against a local IotGateway, with the Wi-Fi
 * DHCP gateway and the thing-host property set first so the helper finds that gateway. A network
 * the gateway accepts is reported with what code 1 and becomes the gateway's joined SSID. A
 * refused network is reported with what code 2 and leaves the joined SSID as it was. The helper is
 * a shared instance, so the finally block disconnects it and stops the gateway even when an
 * assertion fails.
 */
package com.lorreno.opensdk.softap

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import com.lorreno.Messages
import com.lorreno.cloud.IotGateway
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** IoT soft-AP through OpenApiManager to the gateway stand-in on loopback. */
@RunWith(RobolectricTestRunner::class)
class IotSoftApHelperTest {
    @Test
    fun wifiDataReachesTheGatewayAndItsAnswerIsReported() {
        // the phone is on the device's hotspot, whose gateway is the device
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The DHCP info is set through Robolectric's WifiManager shadow before the helper runs,
        // since the helper reads it to find where to send.
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { gateway = 0x0100007f })
        val gateway = IotGateway.start()
        // The host property points the helper at the gateway's listening host; it must be set
        // before startIotApConfigWifi.
        System.setProperty("lorreno.iot.thingHost", gateway.host())
        try {
            val taken = Messages()
            IotSoftApHelper.getInstance().startIotApConfigWifi(RuntimeEnvironment.getApplication(), "Shop", "shop-pass", taken, "IPC", "1.0")
            assertEquals(1, taken.first().first)
            assertEquals("Shop", gateway.joinedSsid())

            val refused = Messages()
            IotSoftApHelper.getInstance().startIotApConfigWifi(RuntimeEnvironment.getApplication(), "Office-5G", "wrong", refused, "IPC", "1.0")
            // The wrong password is refused with what code 2, and the joined SSID stays the one
            // from the first call.
            assertEquals(2, refused.first().first)
            assertEquals("Shop", gateway.joinedSsid())
        } finally {
            // getInstance returns the same helper across calls, so it is disconnected here to
            // leave nothing open for later tests.
            IotSoftApHelper.getInstance().disconnect()
            gateway.stop()
        }
    }
}
