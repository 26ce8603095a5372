/*
 * Creates the default JSON, Intent and Bundle formatters, builds the log and mmap cache directory
 * paths under the app's storage, and generates random hex keys. The path methods only join strings
 * and do not create the tvLog or mmap folders.
 */
package com.zalriria.android.log.t.factory;

import android.content.Context;

import com.zalriria.android.log.t.formatter.BundleFormatter;
import com.zalriria.android.log.t.formatter.IntentFormatter;
import com.zalriria.android.log.t.formatter.JsonFormatter;

import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Project:     TVLog
 */
public class LogFactory {

    public static JsonFormatter createJson() {
        return new JsonFormatter();
    }

    public static IntentFormatter createIntent() {
        return new IntentFormatter();
    }

    public static BundleFormatter createBundle() {
        return new BundleFormatter();
    }

    //tvLog 存放目录
    public static String createFileDir(Context context, String namePrefix) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the path then
        // falls back to internal files, for example <filesDir>/tvLog/TVLog for prefix TVLog.
        File file = context.getExternalFilesDir(null);
        if (file == null) {
            return context.getFilesDir().getAbsolutePath() + File.separator + "tvLog" + File.separator + namePrefix;
        }
        return file.getAbsolutePath() + File.separator + "tvLog" + File.separator + namePrefix;
    }

    //mmap 缓存目录
    public static String createCacheDir(Context context, String namePrefix) {

        return context.getCacheDir().getAbsolutePath() + File.separator + "mmap" + File.separator + namePrefix;
    }

    public static String generateSecurityKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        // BigInteger with signum 1 reads the 16 bytes as a non-negative number, and %032x pads
        // with leading zeros, so the result is always 32 lowercase hex digits even when the first
        // bytes are zero.
        return String.format("%032x", new BigInteger(1, key));
    }
}
