/*
 * Computes an HMAC-SHA1 signature over a string using a string key and returns the raw digest
 * bytes, or null when the encoding, key or algorithm is unavailable.
 */
package com.ixravan.garvotra.plugin.core.update.impl.oss;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * oss工具类
 */

public class Util {

    /**
     * 使用 HMAC-SHA1 签名方法对encryptData进行签名
     *
     * @param encryptData 需要签名的原始信息
     * @param encryptKey  签名密钥
     * @return byte[]
     */
    public static byte[] getHmacMd5Str(String encryptData, String encryptKey) {
        byte[] myBodyHmac = null;
        try {
            // The key is turned into bytes as UTF-8, while the data below is turned into bytes as
            // ASCII, so non-ASCII characters in the data become '?' before signing.
            SecretKeySpec sk = new SecretKeySpec(encryptKey.getBytes(
                    "UTF-8"), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(sk);
            // doFinal yields the 20-byte SHA-1 MAC, and this array is the method's return value.
            myBodyHmac = mac.doFinal(encryptData.getBytes("ASCII"));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < myBodyHmac.length; ++i) {
                String shaHex = Integer.toHexString(myBodyHmac[i] & 255);
                if (shaHex.length() == 1) {
                    sb.append('0');
                }
                sb.append(shaHex);
            }
        } catch (UnsupportedEncodingException e) {
            // Each of the three checked failures yields null instead of throwing, so callers need
            // to handle a null result.
            return null;
        } catch (InvalidKeyException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return myBodyHmac;
    }
}
