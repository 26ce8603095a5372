/*
 * Locates, prunes and selects log files on disk for one TLogConfig. init() must run first. It
 * fixes the cache directory, the active log directory and the suffix ("data" with ".data" in slice
 * mode, otherwise "log" with ".tlog"). It also builds the two search directories and queues a
 * background deletion of expired files in the active directory. The query methods then scan both
 * directories, by default for any name containing either suffix. They narrow the list by day
 * tokens in file names, by modification time, or by a batch of LogFeature requests that can also
 * filter by appender name.
 */
package com.zalriria.android.log.t.tlog;

import android.text.TextUtils;
import android.util.Log;

import com.zalriria.android.log.t.utils.LogUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TLogFileManager {
    private static final String TAG = "TVLog.FileManager";
    public static final String LOG_SUFFIX_TLOG = ".tlog";
    public static final String LOG_SUFFIX_DATA = ".data";
    /**
     * 传统log文件存放路径
     */
    private static final String TLOG_DIR = "log";
    /**
     * 分片规范后数据存放路径
     */
    private static final String TLOG_DATA_DIR = "data";
    /**
     * 缓存文件存放路径
     */
    private File cacheDir;
    /**
     * 日志文件存放路径
     */
    private File logDir;

    /**
     * tlog config
     */
    private TLogConfig tLogConfig;

    /**
     * Set by init(); deleteExpireFile removes only names that end with it.
     */
    private String logSuffix;

    /**
     * 所有内部自带的日志路径
     */
    private String[] logSearchPath;

    /**
     * A null config is replaced by a default TLogConfig.
     */
    public TLogFileManager(TLogConfig config) {
        this.tLogConfig = config;
        if (null == this.tLogConfig) {
            this.tLogConfig = new TLogConfig();
        }
    }

    public File getLogCacheDir() {
        return cacheDir;
    }

    public File getLogFileDir() {
        return logDir;
    }

    public String getLogSuffix() {
        return logSuffix;
    }

    /**
     * Must be called before any getter or query: until then the directories and the suffix are
     * null, and getAllLogs would iterate a null logSearchPath.
     */
    public void init() {
        if (null == tLogConfig) {
            tLogConfig = new TLogConfig();
        }

        // Both directories are only described as File objects here; nothing is created on disk.
        cacheDir = new File(tLogConfig.logCachePath);

        String logDirPath;

        // With logFilePath "/x", slice mode gives "/x/data" and ".data"; otherwise it gives
        // "/x/log" and ".tlog".
        if (tLogConfig.isUseSlice()) {
            logDirPath = tLogConfig.logFilePath + File.separator + TLOG_DATA_DIR;
            logSuffix = LOG_SUFFIX_DATA;
        } else {
            logDirPath = tLogConfig.logFilePath + File.separator + TLOG_DIR;
            logSuffix = LOG_SUFFIX_TLOG;
        }
        logDir = new File(logDirPath);
        // Runs after logSuffix is set, because the cleanup it queues reads logSuffix.
        initTLogSearchPath();
        Log.d(TAG, String.format("LogDir :%s, CacheDir: %s, LogSuffix: %s",
                logDir.getAbsolutePath(), cacheDir.getAbsolutePath(), logSuffix));
    }

    /**
     * Both directories are searched whatever the mode, the data directory first, so queries also
     * return files written in the other mode. The cleanup runs on TLogThreadPool and touches only
     * the active mode's directory.
     */
    private void initTLogSearchPath() {
        String tlogDir = tLogConfig.logFilePath + File.separator + TLOG_DIR;
        String tlogDataDir = tLogConfig.logFilePath + File.separator + TLOG_DATA_DIR;
        final File tlogDataDirFile = new File(tlogDataDir);
        final File tlogDirFile = new File(tlogDir);
        TLogThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (tLogConfig.isUseSlice()) {
                    deleteExpireFile(tlogDataDirFile);
                } else {
                    deleteExpireFile(tlogDirFile);
                }
            }
        });

        List<String> logs = new ArrayList<>();

        logs.add(tlogDataDirFile.getAbsolutePath());
        logs.add(tlogDirFile.getAbsolutePath());

        logSearchPath = logs.toArray(new String[0]);
    }

    /**
     * Only the top level is scanned; subdirectories are not walked. The result of delete() is
     * ignored, and exceptions are printed rather than thrown.
     */
    private void deleteExpireFile(File file) {
        try {
            if (null != file && file.isDirectory() && file.exists()) {
                File[] files = file.listFiles();
                if (null == files) {
                    return;
                }
                for (File f : files) {
                    // Only names ending in the current mode's suffix are removed once older than
                    // maxLogDays. 24L keeps the product in long; for example, 7 days gives 604,800,000 ms.
                    if (f.getName().endsWith(logSuffix)
                            && ((System.currentTimeMillis() - f.lastModified()) > (tLogConfig.getMaxLogDays() * 24L * 3600 * 1000))) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the results of each directory in search order. A missing directory adds nothing, and a
     * null listing is skipped.
     */
    public List<String> getAllLogs(final FilenameFilter filter) {
        List<String> allLogs = new ArrayList<>();
        for (String path : logSearchPath) {
            List<String> logs = getLogFileFromDir(path, filter);
            if (null != logs) {
                allLogs.addAll(logs);
            }
        }
        return allLogs;
    }

    public List<String> getAllLogs() {
        return getAllLogs(null);
    }

    /**
     * Matches a day token placed right after an underscore and right before either suffix. For day
     * "D", "main_D.tlog" is accepted but "main_D1.tlog" is not. Null days returns null, and an
     * empty array matches nothing.
     */
    public List<String> getLogsByDate(String[] days) {
        if (null == days) {
            return null;
        }
        return getAllLogs(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                for (String day : days) {
                    if (name.contains("_" + day + LOG_SUFFIX_TLOG) || name.contains("_" + day + LOG_SUFFIX_DATA)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public List<String> getLogsByDate(String day) {
        return getLogsByDate(new String[]{day});
    }

    /**
     * 获取当天的日志
     */
    public List<String> getTodayLogs() {
        // Matching works only if file names carry the same day string that LogUtils.getDay
        // produces for the current time.
        String day = LogUtils.getDay(System.currentTimeMillis());
        return getLogsByDate(day);
    }

    /**
     * Pairs a path with its modification time so that getLogsByTime can keep one candidate per log
     * key.
     */
    static class LogFileInfo {
        String path;
        long lastModify;

        public LogFileInfo(String path, long lastModify) {
            this.path = path;
            this.lastModify = lastModify;
        }
    }

    /**
     * Returns null for a negative bound or for start after end. Files modified within [start, end]
     * are taken directly, in scan order. The other files are grouped by key, and one candidate per
     * key is kept for files just before start and one for files just after end.
     */
    public List<String> getLogsByTime(long start, long end) {
        if (start < 0 || end < 0 || start > end) {
            return null;
        }

        List<String> allLogs = getAllLogs();
        if (allLogs.isEmpty()) {
            return allLogs;
        }

        String startDay = LogUtils.getDay(start);
        String endDay = LogUtils.getDay(end);

        HashMap<String, LogFileInfo> beforeStart = new HashMap<>();
        HashMap<String, LogFileInfo> afterEnd = new HashMap<>();
        List<String> result = new ArrayList<>();

        for (String path : allLogs) {
            File file = new File(path);
            String logName = file.getName();
            long lastModify = file.lastModified();
            if (lastModify >= start && lastModify <= end) {
                result.add(path);
                continue;
            }

            // The key is the name before its last underscore; a name without an underscore is
            // picked only when its time falls inside the window.
            int endIndex = logName.lastIndexOf("_");
            if (endIndex != -1) {
                String logKey = logName.substring(0, endIndex);
                // Before start, only files whose name contains start's day are considered, and the
                // latest one per key is kept.
                if (lastModify < start && logName.contains(startDay)) {
                    LogFileInfo logFileInfo = beforeStart.get(logKey);
                    if (null != logFileInfo && logFileInfo.lastModify >= lastModify) {
                        continue;
                    }
                    beforeStart.put(logKey, new LogFileInfo(path, lastModify));
                } else if (lastModify > end && logName.contains(endDay)) {
                    LogFileInfo logFileInfo = afterEnd.get(logKey);
                    if (null != logFileInfo && logFileInfo.lastModify <= lastModify) {
                        continue;
                    }
                    afterEnd.put(logKey, new LogFileInfo(path, lastModify));
                }
            }
        }

        // Candidates after end are always added, in HashMap iteration order, which is not fixed.
        for (LogFileInfo file : afterEnd.values()) {
            result.add(file.path);
        }

        // Candidates before start are only a fallback, used when neither the window nor the
        // after-end pass found anything.
        if (result.isEmpty()) {
            for (LogFileInfo file : beforeStart.values()) {
                result.add(file.path);
            }
        }

        return result;
    }

    /**
     * Each LogFeature is resolved on its own and its paths are appended, so overlapping requests
     * can add the same path twice. A feature uses its time window only when startTime > 0 and
     * endTime > startTime; otherwise it falls back to the last maxHistory days from
     * LogUtils.getDays. A null array returns null.
     */
    public List<String> getLogsByConfig(LogFeature[] featureList) {
        if (null == featureList) {
            return null;
        }
        List<String> results = new ArrayList<>();
        for (LogFeature config : featureList) {
            List<String> logs;
            if (config.startTime > 0 && config.endTime > config.startTime) {
                logs = getLogsByTime(config.startTime, config.endTime);
            } else {
                logs = getLogsByDate(LogUtils.getDays(config.maxHistory));
            }
            if (null != logs) {
                // 按appender过滤
                if (!TextUtils.isEmpty(config.appenderName)) {
                    // The trailing underscore stops appender "main" from matching the files of an
                    // appender named "main2".
                    for (String path : logs) {
                        // paths are absolute, so match against the file name
                        if (new File(path).getName().startsWith(config.appenderName + "_")) {
                            results.add(path);
                        }
                    }
                } else {
                    // 不过滤
                    results.addAll(logs);
                }
            }
        }
        return results;
    }

    /**
     * A missing path or a path that is not a directory returns an empty list, but a failed listing
     * returns null, which getAllLogs skips. Without a filter, any name that contains ".tlog" or
     * ".data" anywhere qualifies, so "a.data.bak" is returned too. The paths returned are
     * absolute.
     */
    private static List<String> getLogFileFromDir(String filePath, FilenameFilter filter) {
        List<String> list = new ArrayList<String>();

        File f = new File(filePath);

        if (!f.isDirectory() || !f.exists()) {
            return list;
        }

        String[] nameList = f.list();
        String name;
        if (nameList == null) {
            return null;
        }

        if (null == filter) {
            filter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return (name.contains(LOG_SUFFIX_TLOG) || name.contains(LOG_SUFFIX_DATA));
                }
            };
        }

        for (int i = 0; i < nameList.length; i++) {
            name = nameList[i];
            if (filter.accept(f, name)) {
                list.add(f.getAbsolutePath() + File.separator + name);
            }
        }

        return list;
    }
}
