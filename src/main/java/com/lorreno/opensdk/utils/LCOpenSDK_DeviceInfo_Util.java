/*
 * Turns a play token into a Device: base64 decode, AES/CBC decrypt, then parse the UTF-8 JSON into
 * the bean. Any failure along the way, such as bad base64, a wrong key, bad JSON or null input, is
 * caught and yields null.
 */
package com.lorreno.opensdk.utils;

import com.lorreno.opensdk.api.utils.Utils;
import com.lorreno.opensdk.media.Device;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reads the device description a play token carries: base64 of the device's JSON, AES/CBC
 * encrypted with the MD5 of the play-token key, IV the MD5 of the device id.
 */
public final class LCOpenSDK_DeviceInfo_Util {
    /**
     * Private constructor: the class only has static members and is never instantiated.
     */
    private LCOpenSDK_DeviceInfo_Util() {
    }

    /**
     * Null when the token does not decrypt to a device, so the caller asks the platform instead.
     */
    public static Device PlayTokenToObject(String playToken, String deviceId, String key) {
        try {
            // Base64.getDecoder() takes only the basic alphabet, so URL-safe or line-wrapped input
            // throws IllegalArgumentException and ends in null.
            byte[] json = Utils.cbcDecrypt(Base64.getDecoder().decode(playToken), Utils.getBytesMD5(key), Utils.getBytesMD5(deviceId));
            return Utils.toBeanByJSON(new org.json.JSONObject(new String(json, StandardCharsets.UTF_8)), Device.class);
        } catch (Exception e) {
            return null;
        }
    }
}
