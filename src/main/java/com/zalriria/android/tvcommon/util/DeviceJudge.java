package com.zalriria.android.tvcommon.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Sorts the device by its total memory (read once by getInstance) so that screens can drop
 * costly effects on low devices.
 */
public class DeviceJudge {

    public enum MemoryType {
        LowMemoryDevice, MediumMemoryDevice, HighMemoryDevice
    }

    private static DeviceJudge instance;
    private static long totalMemoryMB = -1;

    private DeviceJudge(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            totalMemoryMB = info.totalMem / (1024 * 1024);
        } catch (Exception e) {
            totalMemoryMB = -1;
        }
    }

    public static synchronized DeviceJudge getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new DeviceJudge(context);
        }
        return instance;
    }

    public static long getTotalMemorySizeInMB() {
        return totalMemoryMB;
    }

    /**
     * Below 1 GB is low, below 2 GB medium; an unknown size counts as medium.
     */
    public static MemoryType getMemoryType() {
        if (totalMemoryMB < 0) {
            return MemoryType.MediumMemoryDevice;
        }
        if (totalMemoryMB < 1024) {
            return MemoryType.LowMemoryDevice;
        }
        if (totalMemoryMB < 2048) {
            return MemoryType.MediumMemoryDevice;
        }
        return MemoryType.HighMemoryDevice;
    }

    public static boolean isMemTypeLow() {
        return getMemoryType() == MemoryType.LowMemoryDevice;
    }

    public static boolean isMemTypeMedium() {
        return getMemoryType() == MemoryType.MediumMemoryDevice;
    }

    public static boolean isMemTypeHigh() {
        return getMemoryType() == MemoryType.HighMemoryDevice;
    }

    /**
     * Two cores or fewer count as a low CPU.
     */
    public static boolean isCpuTypeLow() {
        return Runtime.getRuntime().availableProcessors() <= 2;
    }

    public static boolean isLowDevice() {
        return isMemTypeLow();
    }

    public static boolean isNormalDevice() {
        return isMemTypeMedium();
    }
}
