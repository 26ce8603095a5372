package com.aliyun.ams.tyid.auth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * OAuth percent-encoding (RFC 3986) of parameter names: unreserved characters stay, a space is
 * "%20", '*' is "%2A" and '~' stays as it is.
 */
public class OAuthUtil {

    public static String percentEncode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
