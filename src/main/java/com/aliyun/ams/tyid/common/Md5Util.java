package com.aliyun.ams.tyid.common;

import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex, used for the callers' signature check.
 */
public class Md5Util {

    public static String MD5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
