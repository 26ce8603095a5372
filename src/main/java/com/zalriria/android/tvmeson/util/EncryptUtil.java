/*
 * Encrypts and decrypts strings with AES, using the key string's bytes directly and carrying
 * ciphertext as Base64 text, and also converts a string to uppercase hex.
 */
package com.zalriria.android.tvmeson.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String encryptAES(String message, String key) {
        try {
            // The key's bytes are the raw AES key, so they must be 16, 24 or 32 bytes long; any
            // other length makes init throw, and the method returns null.
            final SecretKeySpec  secretKey = new SecretKeySpec(key.getBytes(), "AES");
            byte[] raw = message.getBytes();
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] initialized = cipher.doFinal(raw);

            // Base64.DEFAULT inserts line breaks, so the result ends with a newline and long
            // outputs span several lines.
            String encode = Base64.encodeToString(initialized, Base64.DEFAULT);
            return encode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptAES(String message, String key) {
        // The message must be the Base64 text produced by encryptAES, not raw ciphertext; its
        // bytes are Base64-decoded before decryption.
        return decryptAES(message.getBytes(), key);
    }
    public static String decryptAES(byte[] msg, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            // The same key bytes also serve as the IV.
            IvParameterSpec iv = new IvParameterSpec(key.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] decoded = Base64.decode(msg, Base64.DEFAULT);
            byte[] encrypted = cipher.doFinal(decoded);
            // An empty plaintext is returned as null, the same as any failure.
            if (encrypted != null && encrypted.length > 0) {
                return new String(encrypted);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Hex-encodes the UTF-8 bytes of the string.
    public static String encryptMD5ToString(String res) {
        try {
            byte[] bytes = res.getBytes("UTF-8");
            if(bytes == null) {
                return "";
            }
            int len = bytes.length;
            // An empty input returns "" rather than an empty char array.
            if (len <= 0) {
                return "";
            }
            // Each byte becomes two hex characters, so "AB" (0x41, 0x42) gives "4142".
            char[] ret = new char[len << 1];

            for (int i = 0, j = 0; i < len; i++) {
                // The & 0x0f drops the sign bits that >> copies in for negative bytes: 0xE9 shifts
                // to -2, and -2 & 0x0f is 14, giving 'E'.
                ret[j++] = hexDigits[bytes[i] >> 4 & 0x0f];
                ret[j++] = hexDigits[bytes[i] & 0x0f];
            }

            return new String(ret);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
        return "";
    }
}
