package com.zalriria.android.tvalibaselib.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.log.TVLog;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the third-party exposure/click monitor pings that ad data carries: one GET per url, off
 * the caller's thread; urls that are not http(s) are skipped.
 */
public class MzUtils {
    private static final String TAG = "MzUtils";

    public void mzReport(Context context, final String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    TVLog.i(TAG, "mzReport " + conn.getResponseCode() + " " + url);
                } catch (Throwable t) {
                    TVLog.w(TAG, "mzReport failed " + url);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "MzReport").start();
    }
}
