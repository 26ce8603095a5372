/*
 * appenderOpen must come first: it stores the settings, deletes this prefix's old files, opens
 * today's file and writes the app info line. writeCodeLog then drops lines below the level,
 * reopens when the day changes, formats and writes, and moves to a numbered file once the size
 * limit is reached. All public methods are synchronized, so calls from several threads do not
 * interleave.
 */
package com.zalriria.android.log.t.tlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The tlog appender: one file a day per name prefix in the log folder
 * ({prefix}_{yyyyMMdd}{suffix}), lines at or above the log level written as
 * "time level/prefix module: content", files older than the kept days removed on open, and a new
 * file started when one grows past the maximum size. Writes are buffered (the cache size) and go
 * out on flush or close.
 */
public class TLogNative {

    /**
     * Tags for levels 0 to 4; any other level is written as its number.
     */
    private static final String[] LEVELS = {"V", "D", "I", "W", "E"};

    private Writer writer;
    private File logDir;
    private String namePrefix;
    private String suffix;
    private long maxBytes;
    private int cacheBytes;
    private int level;
    private File file;

    public synchronized void appenderOpen(TLogConfig config, int logLevel, String cacheDir, String logDir,
                                          String namePrefix, String suffix, String appInfo, long logMaxSizeMB,
                                          long logCacheSizeKB, boolean useZstd, int zstdLevel, int maxLogDays,
                                          boolean useSlice, long sliceSizeMB, long sliceTotalSizeMB) {
        this.logDir = new File(logDir);
        this.namePrefix = namePrefix;
        this.suffix = suffix == null ? ".log" : suffix;
        // With slicing the smaller size counts, e.g. slice 2 and max 10 give 2 * 1024 * 1024 =
        // 2097152 bytes.
        this.maxBytes = (useSlice ? Math.min(sliceSizeMB, logMaxSizeMB) : logMaxSizeMB) * 1024 * 1024;
        // Buffer size in chars, at least 8192: 4 KB gives 4096, which is raised to 8192.
        this.cacheBytes = (int) Math.max(logCacheSizeKB * 1024, 8192);
        this.level = logLevel;
        this.logDir.mkdirs();
        removeOld(maxLogDays);
        open();
        if (writer != null && appInfo != null && appInfo.length() > 0) {
            write(appInfo + "\n");
        }
    }

    private void removeOld(int maxLogDays) {
        File[] files = logDir.listFiles();
        if (files == null) {
            return;
        }
        // The 24L keeps the product in long; 7 days is 604800000 ms.
        long oldest = System.currentTimeMillis() - maxLogDays * 24L * 3600 * 1000;
        for (File f : files) {
            // Only this prefix's files are judged, and by modification time, not by the date in
            // the name.
            if (f.getName().startsWith(namePrefix + "_") && f.lastModified() < oldest) {
                f.delete();
            }
        }
    }

    private void open() {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File candidate = new File(logDir, namePrefix + "_" + day + suffix);
        // Skips files already at the limit: if name_day.log and name_day_1.log are full,
        // name_day_2.log is used. A missing file has length 0 and is taken at once.
        for (int i = 1; candidate.length() >= maxBytes; i++) {
            candidate = new File(logDir, namePrefix + "_" + day + "_" + i + suffix);
        }
        try {
            writer = new java.io.BufferedWriter(new OutputStreamWriter(new FileOutputStream(candidate, true), "UTF-8"), cacheBytes);
            file = candidate;
        } catch (IOException e) {
            writer = null;
        }
    }

    public synchronized void updateLogLevel(int logLevel) {
        level = logLevel;
    }

    public synchronized boolean isSoOpen() {
        return writer != null;
    }

    public synchronized void writeCodeLog(int logLevel, String prefix, String module, String content) {
        if (writer == null || logLevel < level) {
            return;
        }
        Date now = new Date();
        // The name holds the day the file was opened for; after midnight the old file is closed
        // and today's is opened before the line is written.
        if (file != null && !file.getName().startsWith(namePrefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now))) {
            appenderCloseData();
            open();
            if (writer == null) {
                return;
            }
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        String tag = logLevel >= 0 && logLevel < LEVELS.length ? LEVELS[logLevel] : String.valueOf(logLevel);
        write(time + " " + tag + "/" + prefix + " " + module + ": " + content + "\n");
        // Checked after the write and on the length on disk, which leaves out what is still
        // buffered.
        if (file != null && file.length() >= maxBytes) {
            appenderCloseData();
            open();
        }
    }

    private void write(String line) {
        try {
            writer.write(line);
        } catch (IOException e) {
            // After a failed write the writer is null, and lines are dropped until appenderOpen
            // runs again.
            appenderCloseData();
        }
    }

    public synchronized void appenderFlushData(boolean isSync) {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException ignored) {
            }
        }
    }

    public synchronized void appenderCloseData() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }
}
