package com.yunos.tv.newactivity.bonus.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * OAuth percent-encoding (RFC 3986) in the given charset: a space is "%20", '*' is "%2A" and '~'
 * stays as it is.
 */
public class OAuthUtil {

	public static String percentEncode(String s, String encoding) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, encoding).replace("+", "%20").replace("*", "%2A")
					.replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
