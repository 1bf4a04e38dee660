/*
 * Static helpers for the request pipeline. MD5 digests feed the signature and the key derivation,
 * cbcEncrypt and cbcDecrypt wrap AES-CBC for bodies, and the JSON pair converts between beans and
 * JSON through one shared Gson.
 */
package com.lorreno.opensdk.api.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digest, body cipher and JSON helpers of the API client. The body cipher is AES/CBC/PKCS5 with a
 * 128-bit key that complexKeyBytes derives from the body ak and sk.
 */
public final class Utils {
    /**
     * A Gson instance is thread-safe, so one instance serves all calls.
     */
    private static final Gson GSON = new Gson();

    private Utils() {
    }

    public static byte[] getBytesMD5(String text) {
        try {
            // Hashes the UTF-8 bytes, so the same text gives the same 16 bytes everywhere. A null
            // text throws NullPointerException.
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms; the checked exception is wrapped so
            // callers need no handler.
            throw new IllegalStateException(e);
        }
    }

    public static byte[] cbcEncrypt(byte[] data, byte[] key, byte[] iv) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        return cbc(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static byte[] cbcDecrypt(byte[] data, byte[] key, byte[] iv) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        return cbc(Cipher.DECRYPT_MODE, data, key, iv);
    }

    private static byte[] cbc(int mode, byte[] data, byte[] key, byte[] iv) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key must be 16, 24 or 32 bytes and the iv 16 bytes, or init throws. complexKeyBytes
        // yields 16 bytes.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // PKCS5 padding rounds the output up to the next multiple of 16, e.g. 20 plain bytes
        // encrypt to 32. Decrypting with the wrong key usually throws BadPaddingException.
        return cipher.doFinal(data);
    }

    /**
     * PBKDF2 (HMAC-SHA256, 1000 rounds) of ak, salted with the MD5 of sk, cut to 16 bytes.
     */
    public static byte[] complexKeyBytes(String ak, String sk) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // 128 is a length in bits, giving a 16-byte AES-128 key. The same ak and sk always give
        // the same key.
        PBEKeySpec spec = new PBEKeySpec(ak.toCharArray(), getBytesMD5(sk), 1000, 128);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
    }

    public static <T> T toBeanByJSON(JSONObject json, Class<T> type) {
        // Goes through the JSON text. Keys without a matching field are ignored.
        return GSON.fromJson(json.toString(), type);
    }

    public static String toJSONByBean(Object bean) {
        // Fields holding null are left out of the output under Gson's default settings.
        return GSON.toJson(bean);
    }
}
