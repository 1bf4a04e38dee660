/*
 * Holds one static host string, replaced by each setHost call and shared across the process.
 */
package com.lorreno.opensdk.api.utils.ssl;

/**
 * Keeps the API host that Client.setHost names, for the TLS connections to it.
 */
public class TrustAllX509TrustManager {
    private static String host;

    public static void setHost(String host) {
        TrustAllX509TrustManager.host = host;
    }
}
