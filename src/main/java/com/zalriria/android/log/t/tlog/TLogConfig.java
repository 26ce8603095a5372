/*
 * Holds the settings for one native log appender. Most fields are package-private, are set
 * directly by TLogInitializer.builder from an ILogConfig, and are read one by one into
 * TLogNative.appenderOpen. loadConfig builds a fresh instance whose size, day and slice fields are
 * clamped into fixed ranges and which carries a key from LogFactory. dumpConfig renders the
 * settings as one line for the startup log.
 */
package com.zalriria.android.log.t.tlog;

import android.text.TextUtils;

import com.zalriria.android.log.t.factory.LogFactory;
import com.zalriria.android.log.t.utils.LogUtils;

import java.util.Locale;

public class TLogConfig {
    /**
     * Defaults are 7 days, 50 for the file size, 5 per slice and 400 for all slices together;
     * dumpConfig prints the sizes with an "M" suffix.
     */
    static final int DEFAULT_LOG_MAX_DAY = 7;
    static final long DEFAULT_LOG_MAX_SIZE = 50L;
    static final long DEFAULT_SLICE_SIZE = 5L;
    static final long DEFAULT_SLICE_TOTAL_SIZE = 400L;

    /**
     * 设备信息
     */

    String appInfo = "";

    String processName = "";

    String packageName = "";

    String appVersion = "";

    String utdid = "bbbbbbbbbbbbbbbbb";

    String ttid = "-";

    String userNick = "";
    /**
     * 大版本号
     */
    int tlogFileVersion = 9;
    /**
     * 日志等级
     */
    int logLevel = 2;
    /**
     * 日志前缀
     */
    String namePrefix = "TVLog";
    /**
     * 日志缓存大小 单位, KB
     */
    long logCacheSize = 600L;
    /**
     * 日志落盘文件大小, 单位, MB
     */
    long logMaxSize = DEFAULT_LOG_MAX_SIZE;
    /**
     * 是否开启分片写入日志
     */
    boolean useSlice = false;

    /**
     * 单个分片大小
     */
    long sliceSize = DEFAULT_SLICE_SIZE;
    /**
     * 分片总大小
     */
    long sliceTotalSize = DEFAULT_SLICE_TOTAL_SIZE;

    /**
     * log日志存放位置
     */
    String logFilePath;

    /**
     * log缓存日志存放位置
     */
    String logCachePath;
    /**
     * log文件最大存活时间
     */
    int maxLogDays = DEFAULT_LOG_MAX_DAY;

    boolean isUserSetBuffer;

    /**
     * 是否开启Zstd压缩
     */
    boolean useZstd = false;
    /**
     * Zstd压缩等级
     */
    int zstdLevel = 7;

    String zstdLibPath = "";

    /**
     * UT打点采样率
     */
    int utConfigRate = 4000;
    /**
     * 日志文件大小打点采样率
     */
    int fileSizeRate = 2000;

    /**
     * Null until loadConfig sets it on the instance it returns; getRandomSecret asks for a new key
     * while it is empty.
     */
    String mRandomSecret = null;

    boolean isInnerUser;

    boolean isAppDebug = false;

    boolean isDebug = false;

    boolean tlogScanUpload = true;

    boolean isVersionUpdate = false;

    /**
     * A value in hours; getUploadSliceScope converts it to milliseconds. On the instance that
     * loadConfig returns, it is clamped to 1..24, so the default 0 becomes 1 there.
     */
    int uploadSliceScope = 0;

    boolean isInterceptEnable = false;

    boolean isRealTimeLogEnable = false;

    int pthreadStackSize = 0;

    /**
     * Works on a new TLogConfig, not on this one: its fields start at their defaults and are then
     * clamped, so this instance is not modified and only the returned object carries the clamped
     * values and the key.
     */
    public TLogConfig loadConfig() {

        TLogConfig logConfig = new TLogConfig();

        try {
            logConfig.logMaxSize = getScopeValue(5L, 100L, logConfig.logMaxSize);
            logConfig.logCacheSize = getScopeValue(100L, 3000L, logConfig.logCacheSize);
            // Must come after the logMaxSize line, because the clamped logMaxSize is the upper
            // bound here; the default 5 stays 5 under 50.
            logConfig.sliceSize = getScopeValue(2L, logConfig.logMaxSize, logConfig.sliceSize);
            logConfig.sliceTotalSize = getScopeValue(10L, 1000L, logConfig.sliceTotalSize);
            logConfig.maxLogDays = getScopeValue(1, 30, logConfig.maxLogDays);
            logConfig.uploadSliceScope = getScopeValue(1, 24, logConfig.uploadSliceScope);

            logConfig.mRandomSecret = LogFactory.generateSecurityKey();
        } catch (Exception e) {
            // Any failure, including one from key generation, is printed, and the partly filled
            // object is still returned.
            e.printStackTrace();
        }
        return logConfig;
    }

    /**
     * Clamps value into [lowerBound, upperBound]. For example, (5, 100, 150) returns 100, (1, 24,
     * 0) returns 1 and (1, 30, 7) returns 7. Int arguments are boxed to Integer, and value must be
     * non-null.
     */
    private static <T extends Comparable<T>> T getScopeValue(T lowerBound, T upperBound, T value) {
        if (value.compareTo(lowerBound) < 0) {
            return lowerBound;
        } else if (value.compareTo(upperBound) > 0) {
            return upperBound;
        }

        return value;
    }


    /**
     * Debuggable is true when either isAppDebug or isDebug is set; MainProcess comes from
     * isMainProcess().
     */
    String dumpConfig() {
        return String.format(Locale.getDefault(), "TLogVer: %s, Debuggable: %b, LogLevel: %s, CacheSize: %dK, LogMaxSize: %dM," +
                        "UseSlice: %b, SliceSize: %dM, TotalSlice: %dM, SliceScope: %dH, MaxLogDay: %d, UseZstd: %b, ZstdLevel: %d, MainProcess: %b, CacheDir: %s",
                tlogFileVersion, isAppDebug || isDebug,
                LogUtils.switchLogLevel(logLevel), logCacheSize, logMaxSize,
                useSlice, sliceSize, sliceTotalSize,
                uploadSliceScope, maxLogDays, useZstd,
                zstdLevel, isMainProcess(), logCachePath);
    }

    public int getTlogFileVersion() {
        return tlogFileVersion;
    }

    public boolean isUseSlice() {
        return useSlice;
    }

    public int getUploadSliceScope() {
        // Converts hours to milliseconds; the clamped maximum of 24 gives 86,400,000, which fits
        // in an int.
        return uploadSliceScope * 60 * 60 * 1000;
    }

    public boolean isMainProcess() {
        // TextUtils.equals is also true when both strings are null, and with both left at the
        // default empty string this returns true.
        return TextUtils.equals(processName, packageName);
    }

    public boolean isInterceptEnable() {
        return isInterceptEnable;
    }

    public boolean isRealTimeLogEnable() {
        return isRealTimeLogEnable;
    }

    public String getRandomSecret() {
        // The generated key is not stored, so each call made while mRandomSecret is empty asks
        // LogFactory again.
        if (TextUtils.isEmpty(mRandomSecret)) {
            return LogFactory.generateSecurityKey();
        }
        return mRandomSecret;
    }

    public int getMaxLogDays() {
        return maxLogDays;
    }

    public boolean isAppDebug() {
        return isAppDebug;
    }
}
