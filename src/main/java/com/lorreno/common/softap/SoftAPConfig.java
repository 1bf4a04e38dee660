/*
 * Writes the chosen network into the device at the phone's Wi-Fi gateway address by one of two
 * paths that both end in one boolean ok. The direct path sends one filled request; the login path
 * fetches the WLan config, rewrites the first entry's SSID and first key, packs it, sends it back
 * and logs out.
 */
package com.lorreno.common.softap;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_DEV_WIFI;
import com.company.NetSDK.NET_OUT_SET_DEV_WIFI;
import com.lorreno.opensdk.api.client.ClientEnvironment;
import com.lorreno.opensdk.softap.LCOpenSDK_SoftAPConfig;
import com.lorreno.opensdk.utils.NetWorkUtil;

import wlan.WlanConfig;

/**
 * Soft-AP set-up of the device whose hotspot the phone is on (the Wi-Fi gateway): isSc devices
 * take the network directly, the others after a login with devicePwd through their "WLan" config.
 * Returns 0, or the device library's error code.
 */
public final class SoftAPConfig {
    private SoftAPConfig() {
    }

    public static int startSoftAPConfig(String wifiName, String wifiPwd, String deviceId, String devicePwd, boolean isSc, int timeout) {
        String ip = NetWorkUtil.getGatewayIp(ClientEnvironment.getContext());
        boolean ok;
        if (isSc) {
            NET_IN_SET_DEV_WIFI in = new NET_IN_SET_DEV_WIFI();
            // Copies the platform-charset bytes of each string with no terminator added; a string
            // longer than its target array makes arraycopy throw.
            System.arraycopy(ip.getBytes(), 0, in.ip, 0, ip.getBytes().length);
            System.arraycopy(wifiName.getBytes(), 0, in.ssid, 0, wifiName.getBytes().length);
            System.arraycopy(wifiPwd.getBytes(), 0, in.wpaKeys, 0, wifiPwd.getBytes().length);
            // WPA2 PSK; the device takes the key from wpaKeys
            in.encryption = 12;
            ok = INetSDK.SetDevWifiInfo(in, new NET_OUT_SET_DEV_WIFI(), timeout);
        } else {
            long loginID = LCOpenSDK_SoftAPConfig.loginDevice(ip, devicePwd);
            WlanConfig config = new WlanConfig();
            // Short-circuits: with loginID 0 the config is never fetched and ok stays false.
            ok = loginID != 0 && LCOpenSDK_SoftAPConfig.getNewDevConfig(loginID, -1, "WLan", 1048576, config);
            if (ok) {
                // Fresh zeroed arrays of 36 and 128 bytes replace the fetched ones, so the bytes
                // after the copied name and key stay 0.
                config.entries[0].ssid = new byte[36];
                config.entries[0].keys[0] = new byte[128];
                System.arraycopy(wifiName.getBytes(), 0, config.entries[0].ssid, 0, wifiName.getBytes().length);
                System.arraycopy(wifiPwd.getBytes(), 0, config.entries[0].keys[0], 0, wifiPwd.getBytes().length);
                char[] buffer = new char[1048576];
                // The packed buffer is sent only if PacketData succeeded.
                ok = INetSDK.PacketData("WLan", config, buffer, buffer.length)
                        && INetSDK.SetNewDevConfig(loginID, "WLan", -1, buffer, buffer.length, 0, 0, timeout);
            }
            // Runs however the config steps ended, whenever login gave a nonzero id.
            if (loginID != 0) {
                INetSDK.Logout(loginID);
            }
        }
        // The error always comes from LCOpenSDK_SoftAPConfig.getLastError, also after a failed
        // INetSDK.SetDevWifiInfo.
        return ok ? 0 : LCOpenSDK_SoftAPConfig.getLastError();
    }
}
