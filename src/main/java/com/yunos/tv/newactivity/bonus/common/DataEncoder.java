package com.yunos.tv.newactivity.bonus.common;

/**
 * The request signature's digest: MD5 of the text as hex (the caller upper-cases it).
 */
public class DataEncoder {

	public static String encode(String str) {
		return Md5Util.crypt(str);
	}
}
