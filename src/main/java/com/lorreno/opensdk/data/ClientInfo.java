/*
 * Stateless singleton: each getNetworkType call asks ConnectivityManager again, so the answer
 * follows the phone's current connection. The model string is read from Build.
 */
package com.lorreno.opensdk.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.lorreno.opensdk.api.client.ClientEnvironment;

/**
 * The phone's network type ("WIFI", "MOBILE", "NONE") and model-version string for the play
 * statistics. The network type is read from the context ClientEnvironment.init() found.
 */
public class ClientInfo {
    private static final ClientInfo INSTANCE = new ClientInfo();

    public static ClientInfo getInstance() {
        return INSTANCE;
    }

    public String getNetworkType() {
        Context context = ClientEnvironment.getContext();
        // A null context, e.g. before ClientEnvironment.init() has found one, is reported as
        // "NONE" rather than throwing.
        if (context == null) {
            return "NONE";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected also counts as "NONE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Every other connected type, Ethernet included, is reported as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public String getClientNetworkType() {
        return getNetworkType();
    }

    public String getMobileVersion() {
        // E.g. model "X1" on release "13" gives "X1-13".
        return Build.MODEL + "-" + Build.VERSION.RELEASE;
    }
}
