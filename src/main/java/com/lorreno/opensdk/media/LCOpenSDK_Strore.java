/*
 * A process-wide map from access token to the play-token key fetched for it. Reads and writes lock
 * the instance, getKey returns null for an unknown token, and setKey overwrites any earlier key.
 */
package com.lorreno.opensdk.media;

import java.util.HashMap;
import java.util.Map;

/**
 * The play-token keys fetched for each access token.
 */
public class LCOpenSDK_Strore {
    private static final LCOpenSDK_Strore INSTANCE = new LCOpenSDK_Strore();
    private final Map<String, String> keys = new HashMap<>();

    public static LCOpenSDK_Strore getInstance() {
        return INSTANCE;
    }

    public synchronized String getKey(String token) {
        return keys.get(token);
    }

    public synchronized void setKey(String token, String key) {
        keys.put(token, key);
    }
}
