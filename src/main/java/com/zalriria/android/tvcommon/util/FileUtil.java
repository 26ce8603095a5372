package com.zalriria.android.tvcommon.util;

import java.io.File;

/**
 * File helpers of the SDK's caches.
 */
public class FileUtil {

    /**
     * Deletes the directory with everything under it; a missing path is a no-op.
     */
    public static boolean deleteDir(String path) {
        return path != null && deleteDir(new File(path));
    }

    private static boolean deleteDir(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return file.delete();
    }
}
