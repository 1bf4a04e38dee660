package com.lorreno.common.crypt;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the SDK's native key derivation of platform-2 streams: the "secret key" is the
 * given key's own bytes (the stand-in player decrypts nothing).
 */
public class Encrypter {
    private boolean ready;

    public void initEncrypter(int mode) {
        ready = true;
    }

    public boolean computeSecretKey(String key, byte[] out, int[] outLength) {
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        if (!ready || bytes.length > out.length) {
            return false;
        }
        System.arraycopy(bytes, 0, out, 0, bytes.length);
        outLength[0] = bytes.length;
        return true;
    }

    public void destroyEncrypter() {
        ready = false;
    }
}
