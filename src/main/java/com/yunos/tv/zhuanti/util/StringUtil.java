/*
 * String helpers: an empty check and a lowercase hex MD5 of a string's UTF-8 bytes.
 */
package com.yunos.tv.zhuanti.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 字符串的 MD5，32 位小写十六进制；画报的本地图片文件名含有其地址的 MD5。 */
	public static String stringToMD5(String str) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Masking with 0xff turns a negative byte into 0–255, so every byte prints exactly
				// two digits, e.g. -1 gives ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions give null instead of propagating.
			return null;
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}
}
