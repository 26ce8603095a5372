/*
 * Starts and stops Android method tracing, writing the trace to a file named after the given base
 * name in the app's external cache directory.
 */
package com.zalriria.android.tvmeson.util;

import android.content.Context;
import android.os.Debug;
import android.util.Log;

public class DebugTrace {

    public static void startTrace(Context context, String baseFileName) {
        String path = "/sdcard/";
        if (context != null) {
            try {
                // If getExternalCacheDir() returns null, the NullPointerException is caught and
                // path stays "/sdcard/", giving "/sdcard//name.trace".
                path = context.getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        path = path + "/" + baseFileName + ".trace";
        Debug.startMethodTracing(path);
        Log.i("Trace", "startTrace: "+ baseFileName + " path:" + path);
    }

    public static void stopTrace() {
        Log.i("Trace", "stopTrace ");
        // Ends the tracing begun by startTrace and writes out its file.
        Debug.stopMethodTracing();
    }
}
