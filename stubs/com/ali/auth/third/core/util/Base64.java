// Stand-in for the member SDK's Base64 (outside code that no registry may serve here): hands on to
// android.util.Base64.
package com.ali.auth.third.core.util;

public class Base64 {
    public static String encode(byte[] data) {
        return data == null ? null : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String s) {
        return s == null ? null : android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }
}
