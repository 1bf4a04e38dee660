// Stand-in for Tink's internal Util.toBytesFromPrintableAscii (called here under its shrunk name P_2.c).
package com.google.crypto.tink.internal;

import bytes.KeyBytesHolder;

public final class P_2 {
    /**
     * The bytes of a printable ASCII string; any other character throws.
     */
    public static KeyBytesHolder c(String s) {
        byte[] bytes = new byte[s.length()];
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch < '!' || ch > '~') {
                throw new IllegalArgumentException("Not a printable ASCII character: " + ch);
            }
            bytes[i] = (byte) ch;
        }
        return new KeyBytesHolder(bytes);
    }
}
