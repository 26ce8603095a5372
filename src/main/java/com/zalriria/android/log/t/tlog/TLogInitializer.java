/*
 * Owns the lifecycle of one native appender. builder copies fields from an ILogConfig into a
 * TLogConfig. init creates the TLogNative, prepares directories through TLogFileManager, opens the
 * appender and writes a startup line containing the configuration dump. mInitState moves from
 * INIT_NO through INIT_ING to INIT_END. builder is ignored once init has started, and init runs
 * its body only from INIT_NO.
 */
package com.zalriria.android.log.t.tlog;

import com.zalriria.android.log.model.ILogConfig;

public class TLogInitializer {
    /**
     * 未初始化
     */
    public static final int INIT_NO = 0;
    /**
     *  初始化中
     */
    public static final int INIT_ING = 1;
    /**
     * 初始化完成
     */
    public static final int INIT_END = 2;

    /**
     * volatile, so readers on other threads, such as TLogInit.getInitState, see the latest stage.
     */
    private volatile int mInitState = INIT_NO;

    private TLogConfig tLogConfig;

    private TLogNative tLogNative;

    private static final String TAG = "TvLog_tLog";

    /**
     * Fixed values returned by the getters; init passes the TLogConfig values to the native side
     * instead. 50 * 1024 * 1024L is 52,428,800.
     */
    private final long logMaxSize = 50 * 1024 * 1024L;

    private final int tLogFileVersion = 9;

    private final long tLogBufferSize = 600L;

    public TLogInitializer init() {
        if (mInitState == INIT_NO) {
            mInitState = INIT_ING;

            if (null == tLogConfig) {
                tLogConfig = new TLogConfig();
            }

            if (null == tLogNative) {
                tLogNative = new TLogNative();
            }

            tLogConfig.loadConfig();
            TLogFileManager tLogFileManager = new TLogFileManager(tLogConfig);
            tLogFileManager.init();

            tLogNative.appenderOpen(tLogConfig, tLogConfig.logLevel, tLogFileManager.getLogCacheDir().getAbsolutePath(),
                    tLogFileManager.getLogFileDir().getAbsolutePath(), tLogConfig.namePrefix,
                    tLogFileManager.getLogSuffix(), tLogConfig.appInfo, tLogConfig.logMaxSize,
                    tLogConfig.logCacheSize, tLogConfig.useZstd, tLogConfig.zstdLevel,
                    tLogConfig.maxLogDays, tLogConfig.useSlice, tLogConfig.sliceSize, tLogConfig.sliceTotalSize);

            tLogNative.updateLogLevel(tLogConfig.logLevel);
            // Becomes INIT_END only after appenderOpen and updateLogLevel return; an exception
            // before this point leaves the state at INIT_ING, so a later init does not run again.
            mInitState = INIT_END;

            // Level 2 is the level that logI uses in TLog; the line is written under the
            // configured prefix with this class's tag.
            tLogNative.writeCodeLog(2, tLogConfig.namePrefix, TAG, String.format("tlog init end! Config: %s",
                    tLogConfig.dumpConfig()));

        }
        return this;
    }

    /**
     * initContext must be non-null; TLogInit checks this before calling.
     */
    public TLogInitializer builder(ILogConfig initContext) {
        if (mInitState != INIT_NO) {
            return this;
        }

        if (null == tLogConfig) {
            tLogConfig = new TLogConfig();
        }

        // log properties
        tLogConfig.logLevel = initContext.getLogLevel();
        tLogConfig.appInfo = initContext.getAppInfoStr();
        tLogConfig.appVersion = initContext.getAppVersion();
        tLogConfig.namePrefix = initContext.getNamePrefix();
        tLogConfig.logFilePath = initContext.getFileDir();
        tLogConfig.logCachePath = initContext.getCacheFileDir();
        tLogConfig.useSlice = initContext.isUseSlice();
        tLogConfig.maxLogDays = initContext.getMaxAliveDate();

        return this;
    }

    public int getInitState() {
        return mInitState;
    }

    public int getTLogFileVersion() {
        return tLogFileVersion;
    }

    public long getLogMaxSize() {
        return logMaxSize;
    }

    public long getBufferSize() {
        return tLogBufferSize;
    }

    public TLogNative getLogNative() {
        return tLogNative;
    }
}
