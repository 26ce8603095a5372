/*
 * Decrypts Base64-encoded DES/CBC/PKCS5 data and produces a salted MD5 digest, using a key and
 * salt held in BaseConstant. setKeyAndSalt fills those two fields from the "shortvideo"
 * preferences when either is empty. It therefore has to run before the one-argument decryptStr or
 * md5, which otherwise read whatever BaseConstant currently holds.
 */
package com.zalriria.android.tvalibaselib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ali.auth.third.core.util.Base64;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TDESUtil {
    private static final String CIPHER_ALGORITHM = "DES/CBC/PKCS5Padding";
    private static final String KEY_ALGORITHM = "DES";
    private static final String IV_PARAMETER = "";
    private static final String CHARSET = "UTF-8";

    //先base64解码通信取得的数据,再进行DES解密
    public static String decryptStr(String input) throws Exception {
        return decryptStr(BaseConstant.ACH_HTT_EXS_PP, input);
    }

    /**
     * The key string is Base64 as well. It is decoded to raw bytes before DESKeySpec, which reads
     * the first 8 bytes and rejects shorter keys.
     */
    public static String decryptStr(String key, String input) throws Exception {

        Key originalKey = generateKey(Base64.decode(key));
        byte[] encryptedData = Base64.decode(input);
        String decryptKey = decrypt(originalKey, encryptedData);
        return decryptKey;
    }

    private static String decrypt(Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV_PARAMETER.getBytes(CHARSET)));
        // The plaintext is built with the platform default charset, which is UTF-8 on Android.
        return new String(cipher.doFinal(data));
    }

    private static Key generateKey(byte[] key) throws Exception {
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
        SecretKey secretKey = keyFactory.generateSecret(dks);
        return secretKey;
    }

    /**
     * The salt is appended before hashing, and the 16-byte digest is returned as 24 Base64
     * characters. Any exception yields an empty string.
     */
    public static String md5(String input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest((input + BaseConstant.ACH_HTT_EXS_SALT).getBytes(CHARSET));
            String encodedBase64 = Base64.encode(digest);
            return encodedBase64;
        } catch (Exception e) {
            return "";
        }
    }

    public static void setKeyAndSalt(Context context) {
        // If either field is empty, both are reloaded; missing preference entries leave them
        // empty.
        if (TextUtils.isEmpty(BaseConstant.ACH_HTT_EXS_SALT) || TextUtils.isEmpty(BaseConstant.ACH_HTT_EXS_PP)) {
            SharedPreferences tbCSpUtil = context.getSharedPreferences("shortvideo", Context.MODE_PRIVATE);
            BaseConstant.ACH_HTT_EXS_SALT = tbCSpUtil.getString("ach_htt_exs_salt", "");
            BaseConstant.ACH_HTT_EXS_PP = tbCSpUtil.getString("ach_htt_exs_pp", "");
        }
    }
}
