/*
 * Routes the plugin framework's debug, info and error logs to Android Log, joining the varargs
 * parts into one message.
 */
package com.zalriria.android.tvmeson.puppet;

import android.util.Log;

import com.zalriria.android.puppet.business.IPuppetLogAdapter;

public class PuppetLogAdapterImpl implements IPuppetLogAdapter {
    @Override
    public void logD(String tag, String... msg) {
        Log.d(tag, expandLog(msg));
    }

    @Override
    public void logI(String tag, String... msg) {
        Log.i(tag, expandLog(msg));
    }

    @Override
    public void logE(String tag, String... msg) {
        Log.e(tag, expandLog(msg));
    }

    /**
     * Each part is followed by a space, so ("a", "b") becomes "a b "; a null array gives an empty
     * string and null elements print as "null".
     */
    private String expandLog(String... msg) {
        StringBuilder log = new StringBuilder();
        if (msg != null) {
            for (String str : msg) {
                log.append(str);
                log.append(" ");
            }
        }

        return log.toString();
    }
}
