/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding. Keys, ciphertext and
 * results pass through the same-package Base64 class. encryptStrByGZIP gzips the UTF-8 bytes
 * before encrypting them with the class's own key constant. The copy methods stream bytes for the
 * gzip step.
 */
package com.garvotra.user.dclib.impl;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class JDESUtil {
    private final static String KEY_ALGORITHM = "DES";
    private final static String CIPHER_ALGORITHM = "DES/CBC/PKCS5Padding";
    public static final int DEFAULT_BUFFER_SIZE = 2048;
    public final static String ENCRYPT_KEY = "";
    public final static int EOF = -1;
    private static final String CHARSET = "UTF-8";
    private final static String IV_PARAMETER = "";

    /**
     * The key string is decoded into bytes for DESKeySpec, which uses the first 8 bytes and throws
     * if fewer are given. The plaintext is encoded as UTF-8.
     */
    public static String encryptStr(String encryptKey, String value) throws Exception {
        byte[] keybytes = Base64.decode(encryptKey);
        Key k = generateKey(keybytes);
        return Base64.encode(encrypt(k, value.getBytes(CHARSET)));
    }

    public static String decryptStr(String encryptKey, String value) throws Exception {
        byte[] keybytes = Base64.decode(encryptKey);
        Key k = generateKey(keybytes);
        return decrypt(k, Base64.decode(value));
    }

    private static byte[] encrypt(Key k, byte[] value) throws Exception {
        Cipher c1 = Cipher.getInstance(CIPHER_ALGORITHM);
        // Encrypt and decrypt both build the IV from IV_PARAMETER, so a round trip requires the
        // same IV on both sides.
        c1.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(IV_PARAMETER.getBytes(CHARSET)));
        // PKCS5 padding rounds the output up to the next multiple of 8: a 13-byte input gives 16
        // bytes, and a 16-byte input gives 24.
        return c1.doFinal(value);
    }

    private static String decrypt(Key k, byte[] value) throws Exception {
        Cipher c1 = Cipher.getInstance(CIPHER_ALGORITHM);
        c1.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(IV_PARAMETER.getBytes(CHARSET)));
        // The plaintext bytes become a String using the platform default charset, not CHARSET.
        return new String(c1.doFinal(value));
    }

    private static Key generateKey(byte[] keybytes) throws Exception {
        DESKeySpec keySpec = new DESKeySpec(keybytes);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
        return keyFactory.generateSecret(keySpec);
    }

    public static byte[] gzip(byte[] imgBytes) throws Exception {
        if (imgBytes == null) {
            return null;
        }
        ByteArrayInputStream in = new ByteArrayInputStream(imgBytes);
        // The input length only sets the initial buffer capacity, and the buffer grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(imgBytes.length);
        GZIPOutputStream gOut = null;
        try {
            gOut = new GZIPOutputStream(out);
            copy(in, gOut);
        } catch (IOException e) {
            throw e;
        } finally {
            if (gOut != null) {
                // Closing writes the gzip trailer, so toByteArray must run after this finally
                // block.
                gOut.close();
            }
        }
        return out.toByteArray();
    }

    public static long copy(InputStream input, OutputStream output) throws Exception {
        return copy(input, output, DEFAULT_BUFFER_SIZE);
    }

    public static long copy(InputStream input, OutputStream output, int buffersize) throws Exception {
        // A buffer size of zero or less falls back to 2048.
        byte[] buffer = new byte[buffersize <= 0 ? DEFAULT_BUFFER_SIZE : buffersize];
        int n = 0;
        long count = 0;
        // Reads until EOF (-1), flushes after each chunk and counts bytes in a long, so totals
        // above the int range are counted.
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);

            count += n;
            output.flush();
        }
        return count;
    }

    public static String encryptStrByGZIP(String value) throws Exception{
        // Null or empty input returns an empty string without encrypting.
        if(TextUtils.isEmpty(value))
            return "";
        byte[] keybytes = Base64.decode(ENCRYPT_KEY);
        Key k = generateKey(keybytes);
        // Compresses first, then encrypts; decrypting gives gzip bytes, not text.
        byte[] gzips = gzip(value.getBytes(CHARSET));
        return Base64.encode(encrypt(k, gzips));
    }
}
