/*
 * Static helpers for the logging code. They identify the current process and whether the app is
 * debuggable, turn times into yyyyMMdd day strings, delete directory trees and map numeric
 * priorities to one-letter level tags. None of them keeps state between calls.
 */
package com.zalriria.android.log.t.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogUtils {

    /**
     * True only when the process name found for this pid equals the package name; an unknown name
     * gives false.
     */
    public static boolean isMainProcess(Context context) {
        String processName = getCurProcessName(context);
        String packageName = context.getPackageName();
        return !TextUtils.isEmpty(processName) && processName.equals(packageName);
    }

    /**
     * Looks up this pid among the running app processes reported by ActivityManager. A null
     * context, a missing service, no matching entry or any exception gives null.
     */
    public static String getCurProcessName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
            if (runningAppProcesses != null && runningAppProcesses.size() != 0) {
                for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags; a failure, such as a null context,
     * gives false.
     */
    public static boolean isAPKDebug(Context mContext) {
        try {
            ApplicationInfo info = mContext.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Returns length day strings, stepping back 24 hours at a time from now, newest first: length
     * 3 gives today, yesterday and the day before. Zero gives null, and a negative length fails
     * array creation and also ends in null.
     */
    public static String[] getDays(int length) {

        if (length == 0) {
            return null;
        }

        try {
            long currentT = System.currentTimeMillis();
            long[] ls = new long[length];
            String[] formartDays = new String[length];
            for (int i = 0; i < ls.length; i++) {
                ls[i] = currentT - 24 * 60 * 60 * 1000L * i;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            for (int i = 0; i < formartDays.length; i++) {
                formartDays[i] = sdf.format(new Date(ls[i]));
            }
            return formartDays;
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        return null;
    }

    public static String getDay(long pTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String day = sdf.format(new Date(pTime));
        return day;
    }

    /**
     * Empties the directory through cleanDir, then deletes it itself; gives false if any step
     * fails or the directory no longer exists.
     */
    public static boolean deleteDir(File pFile) {
        return cleanDir(pFile) && pFile.exists() && pFile.delete();
    }

    /**
     * 递归删除 pFile 下的内容
     *
     * @param pFile 文件
     * @return 是否成功
     */
    public static boolean cleanDir(File pFile) {
        if (pFile == null) {
            return false;
        }
        if (!pFile.exists()) {
            return false;
        }
        if (!pFile.isDirectory()) {
            return pFile.delete();
        }
        boolean result = true;
        File[] files = pFile.listFiles();
        // Subdirectories are emptied and removed through deleteDir, and plain files are deleted
        // through cleanDir. One failure makes the result false, but the loop still tries the
        // remaining entries.
        if (files != null && files.length > 0) {
            for (File file : files) {
                result &= file.isDirectory() ? deleteDir(file) : cleanDir(file);
            }
        }
        return result;
    }

    /**
     * Maps 1 to D, 2 to I, 3 to W and 4 to E; any other value, including 0 or a negative one,
     * gives V.
     */
    public static String switchLogLevel(int priority) {
        switch (priority) {
            case 1:
                return "D";
            case 2:
                return "I";
            case 3:
                return "W";
            case 4:
                return "E";
        }
        return "V";
    }
}
