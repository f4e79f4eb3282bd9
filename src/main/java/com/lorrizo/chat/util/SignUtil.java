package com.lorrizo.chat.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodings used for request signatures and session ids.
 * <ul>
 * <li>sign(x) / digest(x) with one argument: Base64 (NO_WRAP) of the UTF-8 bytes; decode reverses it.</li>
 * <li>hash(bytes): lower-case hex MD5.</li>
 * <li>sign / encrypt / decrypt with a key: AES/ECB/PKCS5Padding, the AES key being the 16 MD5 bytes
 * of the key text, the cipher text in URL-safe Base64 without padding or line breaks.</li>
 * </ul>
 */
public class SignUtil {

    public static String sign(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String sign(String data) {
        return sign(data.getBytes(StandardCharsets.UTF_8));
    }

    public static String digest(byte[] data) {
        return sign(data);
    }

    public static String digest(String data) {
        return sign(data);
    }

    /**
     * Text that is not Base64 gives an empty array.
     */
    public static byte[] decode(byte[] data) {
        try {
            return Base64.decode(data, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    public static byte[] decode(String data) {
        return decode(data.getBytes(StandardCharsets.UTF_8));
    }

    public static String hash(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : md5(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static String sign(String data, String key) {
        return encrypt(data, key);
    }

    /**
     * Returns "" when the cipher fails.
     */
    public static String encrypt(String data, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            LogUtil.e("SignUtil", "encrypt: " + e.getMessage());
            return "";
        }
    }

    /**
     * Returns "" when the text was not made by encrypt with the same key.
     */
    public static String decrypt(String data, String key) {
        try {
            byte[] in = Base64.decode(data, Base64.URL_SAFE | Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("SignUtil", "decrypt: " + e.getMessage());
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5(key.getBytes(StandardCharsets.UTF_8)), "AES"));
        return cipher;
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
