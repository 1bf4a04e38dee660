/*
 * Both helpers reach WifiManager through the application context, so any Context can be passed.
 */
package com.lorreno.opensdk.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi the phone is on: its gateway (in soft-AP mode, the device) and its name.
 */
public final class NetWorkUtil {
    private NetWorkUtil() {
    }

    public static String getGatewayIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int gateway = wifiManager.getDhcpInfo().gateway;
        // DhcpInfo keeps the address in network order in the low bytes first.
        return (gateway & 0xff) + "." + ((gateway >> 8) & 0xff) + "." + ((gateway >> 16) & 0xff) + "." + ((gateway >> 24) & 0xff);
    }

    public static String getCurrentWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // Android quotes an SSID that is UTF-8 text, and the quotes are stripped; length > 1 stops
        // a lone quote from reaching substring(1, 0), which would throw. An unquoted value is
        // returned unchanged.
        return ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")
                ? ssid.substring(1, ssid.length() - 1) : ssid;
    }
}
