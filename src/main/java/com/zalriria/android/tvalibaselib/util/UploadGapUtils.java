package com.zalriria.android.tvalibaselib.util;

import android.content.Context;

import com.zalriria.android.log.TVLog;

import java.util.Map;
import java.util.TreeMap;

/**
 * Records an SDK init failure (device, appkey, versions, error code and message) in the log so
 * the gap between a failed and a working start can be traced.
 */
public class UploadGapUtils {
    private static final String TAG = "UploadGapUtils";

    public void uploadReport(Context context, Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        TVLog.e(TAG, "init gap " + new TreeMap<>(map));
    }
}
