/*
 * Logs only in debug mode: when TVANet is not in debug mode both methods return before building a
 * message; otherwise the parts are joined and written under one fixed tag.
 */
package com.zalriria.android.tvanet.util;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvanet.TVANet;

public class TVANetLog {

    private static final String TAG = "TVANetLog";

    public static void i(String... strings) {
        if (!TVANet.getInstance().isDebug()) {
            return;
        }
        String content = getString(strings);
        TVLog.i(TAG, content);
    }

    public static void e(String... strings) {
        if (!TVANet.getInstance().isDebug()) {
            return;
        }
        String content = getString(strings);
        TVLog.e(TAG, content);
    }

    /**
     * Appends a space after every part, so the parts a and b become a, space, b, space, with a
     * trailing space.
     */
    private static String getString(String... strings) {
        StringBuffer buffer = new StringBuffer();
        for (String string : strings) {
            buffer.append(string);
            buffer.append(" ");
        }
        return buffer.toString();
    }
}
