/*
 * Each call draws a new random UUID and strips its four dashes, leaving a 32-character hex id.
 */
package com.lorreno.opensdk.burypoint;

import java.util.UUID;

/**
 * Request ids that tie a device request to the telemetry records of the same step.
 */
public class LCOpenSDK_BuryPoint {
    public static String getRequestid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
