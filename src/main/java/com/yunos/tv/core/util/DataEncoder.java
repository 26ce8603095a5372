package com.yunos.tv.core.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text encodings for URLs.
 */
public class DataEncoder {

    /** The text URL-encoded in the charset; "" for null, the text itself for an unknown charset. */
    public static String urlEncode(String str, String charset) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, charset);
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }
}
