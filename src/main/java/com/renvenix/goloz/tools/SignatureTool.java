package com.renvenix.goloz.tools;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC text encryption with a key derived from a string (the package name). The result is
 * Base64 of the random IV followed by the cipher text.
 */
public class SignatureTool {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encryptString(String key, String plain) throws Exception {
        byte[] iv = new byte[16];
        // A fresh random IV on each call, so the same text encrypts differently every time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
        // The IV comes first; decryptString reads bytes 0 to 15 as the IV and the rest as cipher
        // text.
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decryptString(String key, String encrypted) throws Exception {
        byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Input shorter than 16 bytes cannot hold the IV and fails here.
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
    }

    /** First 16 bytes of the SHA-256 of the key string. */
    private static SecretKeySpec keyOf(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        // AES-128 takes a 16-byte key, so the 32-byte SHA-256 is cut to its first half.
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
