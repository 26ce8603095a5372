package com.yunos.tv.newactivity.bonus.common;

import java.security.MessageDigest;

/**
 * MD5 of a string's UTF-8 bytes as lower-case hex, for request signatures.
 */
public class Md5Util {

	public static String crypt(String str) {
		if (str == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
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
