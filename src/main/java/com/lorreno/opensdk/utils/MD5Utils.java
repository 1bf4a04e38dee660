/*
 * Turns text into its MD5 as a 32-character upper-case hex string.
 */
package com.lorreno.opensdk.utils;

import com.lorreno.opensdk.api.utils.Utils;

public final class MD5Utils {
    private MD5Utils() {
    }

    /**
     * Upper-case hex MD5 of the UTF-8 text.
     */
    public static String getMD5(String text) {
        byte[] digest = Utils.getBytesMD5(text);
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // b & 0xff makes the byte unsigned so %02X always gives two digits, e.g. byte -1
            // becomes "FF".
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
