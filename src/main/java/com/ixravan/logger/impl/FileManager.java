/*
 * Manages the log files under a zplog folder. That folder sits on external storage when it is
 * mounted and in the app's files directory otherwise, and every method works out that root the
 * same way. getLogOutPutFile creates the numbered N.log files that LogDumper writes.
 * saveHistoryLog moves them into historyLog when a session starts. saveCurrentLog,
 * uploadHistoryLog and the two dumpHistoryLog overloads merge them in numeric order into dump
 * files. Dump files in dumpLog go to Uploader, and init hands over any left from earlier runs.
 * init must run first, because every path falls back on sContext.
 */
package com.ixravan.logger.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.ixravan.logger.LogManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileManager {

    /**
     * Root of every log folder. The numbered live logs sit directly in it, and the two paths below
     * are subfolders of it.
     */
    private static final String LOG_PATH = "/zplog/";

    private static final String DUMPLOG_PATH = "/zplog/dumpLog/";

    private static final String HISTORY_PATH = "/zplog/historyLog/";

    /**
     * 30 MiB, that is 31,457,280 bytes of usable space; below this ensureDiscSpace returns false.
     */
    private static final Long DISC_SIZE_REQUIRE = (long) (1024 * 1024 * 30);

    private static Context sContext;

    /**
     * Filled by init from the running-process entry whose pid is ours; it stays null if none
     * matches, and the banner then prints null.
     */
    private static String processName;

    /**
     * A single 24-hour timestamp format, used both by the banner and by dump file names.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * True while saveCurrentLog is writing, so a second concurrent call cannot merge and delete
     * the same live logs.
     */
    private static AtomicBoolean writeFlag = new AtomicBoolean(false);

    /**
     * Must run before any other method, since sContext backs every fallback path. Finds this
     * process's name by matching our pid in the running-process list, then passes leftover dump
     * files to the uploader.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        if(am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            for(ActivityManager.RunningAppProcessInfo info : processInfoList) {
                if(info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                    break;
                }
            }
        }

        doScan();
    }

    /**
     * Scans only dumpLog, and a missing folder means nothing is pending. The filter uses find on
     * "^.+\.log", so it accepts any name with at least one character before ".log". That covers
     * the dump_ names as well as the error_ and log_ names that saveCurrentLog receives.
     */
    private static void doScan() {

        String logPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + DUMPLOG_PATH;
        } else {
            logPath = sContext.getFilesDir().getAbsolutePath() + DUMPLOG_PATH;
        }

        File logDir = new File(logPath);
        if (!logDir.exists()) {
            return;
        }

        File[] logs = logDir.listFiles(new FilenameFilter() {
            Pattern pattern = Pattern.compile("^.+\\.log");
            @Override
            public boolean accept(File dir, String filename) {
                return pattern.matcher(filename).find();
            }
        });

        //unsubmitted logs
        if(logs != null) {
            for (File f : logs) {
                Uploader.uploadFile(f.getAbsolutePath());
            }
        }
    }

    /**
     * Keeps only the previous session: it empties historyLog, then renames each plain file from
     * zplog into it. isFile skips directories, so the dumpLog and historyLog subfolders stay where
     * they are. Any exception, such as listFiles returning null, is caught and printed.
     */
    public static void saveHistoryLog() {

        String logPath;
        String historyPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + LOG_PATH;
            historyPath = Environment.getExternalStorageDirectory().getAbsolutePath() + HISTORY_PATH;
        } else {
            logPath = sContext.getFilesDir().getAbsolutePath() + LOG_PATH;
            historyPath = sContext.getFilesDir().getAbsolutePath() + HISTORY_PATH;
        }

        try {
            File logDir = new File(logPath);
            // With no zplog folder it returns before clearing, so the existing history is left
            // untouched.
            if (!logDir.exists()) {
                return;
            }
            File historyDir = new File(historyPath);
            if (!historyDir.exists()) {
                historyDir.mkdirs();
            }
            // Cleared before the move, so history never mixes two sessions; this also deletes dump
            // files that uploadHistoryLog wrote here.
            for (File file : historyDir.listFiles()) {
                file.delete();
            }
            boolean moveResult;
            for (File file : logDir.listFiles()) {
                if (file.isFile()) {
                    // A false result from renameTo is only logged, and that file stays in zplog.
                    moveResult = file.renameTo(new File(historyDir.getAbsolutePath() + "/" + file.getName()));
                    Log.d("test", "moveResult:" + file.getName() + ":" + moveResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one file named dumpFileName in dumpLog: the banner first, then every numbered live
     * log in numeric order, then the non-null lines of log, and passes it to Uploader. Each live
     * log is deleted once copied. If zplog is missing, nothing is written, not even log. All
     * throwables are caught and printed.
     */
    public static void saveCurrentLog(String dumpFileName, String[] log) {

        // Only one dump runs at a time; a call that loses the race is dropped, not queued.
        if(!writeFlag.compareAndSet(false, true)) {
            return;
        }

        try {
            String logPath;
            String savePath;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + LOG_PATH;
                savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + DUMPLOG_PATH;
            } else {
                logPath = sContext.getFilesDir().getAbsolutePath() + LOG_PATH;
                savePath = sContext.getFilesDir().getAbsolutePath() + DUMPLOG_PATH;
            }
            File logDir = new File(logPath);
            File saveDir = new File(savePath);
            // dumpLog is created before the zplog check, so the folder can exist even when no dump
            // follows.
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            if (!logDir.exists()) {
                return;
            }

            File[] logs = logDir.listFiles(new FilenameFilter() {
                Pattern pattern = Pattern.compile("^\\d+\\.log");

                @Override
                public boolean accept(File dir, String filename) {
                    return pattern.matcher(filename).find();
                }
            });

            // Sorts by the number in the name, so 2.log comes before 10.log, whereas string order
            // would put 10.log first. The filter above admits only names matching this pattern, so
            // find succeeds for each pair compared.
            Arrays.sort(logs, new Comparator<File>() {
                Pattern p = Pattern.compile("^(\\d+)\\.log");

                @Override
                public int compare(File lhs, File rhs) {
                    Matcher m1 = p.matcher(lhs.getName());
                    Matcher m2 = p.matcher(rhs.getName());
                    m1.find();
                    m2.find();
                    String s1 = m1.group(1);
                    String s2 = m2.group(1);
                    int ii1 = Integer.valueOf(s1);
                    int ii2 = Integer.valueOf(s2);
                    if (ii1 > ii2) {
                        return 1;
                    } else if (ii1 == ii2) {
                        return 0;
                    }
                    return -1;
                }
            });

            byte[] buffer = new byte[4096];

            File dumpFile = new File(savePath + dumpFileName);
            // A file with the same name is replaced, not appended to.
            if (dumpFile.exists()) {
                dumpFile.delete();
            }
            if (!dumpFile.createNewFile()) {
                return;
            }
            FileOutputStream fos = new FileOutputStream(dumpFile);
            try {
            // The banner goes first, ahead of any log bytes.
            writeBanner(fos);

            // merge files
            for (File file : logs) {
                Log.d("test", "dumping file:" + file.getName());
                FileInputStream fis = new FileInputStream(file);
                try {
                int read = -1;
                while ((read = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                    fos.flush();
                }
                } finally {
                    fis.close();
                }
                // Each live log is removed once merged, so the next dump starts only from files
                // written after this one.
                file.delete();
            }

            // write buffered log
            if (log != null) {
                for (String line : log) {
                    // Null entries are skipped; each line is encoded with the platform default
                    // charset and followed by a newline.
                    if (line != null) {
                        byte[] bytes = line.getBytes();
                        fos.write(bytes);
                        fos.write("\n".getBytes());
                    }
                }
            }

            fos.flush();
            } finally {
                fos.close();
            }

            // Reached only after the stream is closed, so the uploader gets the finished file.
            Uploader.uploadFile(dumpFile.getAbsolutePath());

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Releases the guard on every exit, including the early returns inside the try.
            writeFlag.compareAndSet(true, false);
        }
    }

    /**
     * Writes a header framed by two rows of stars. It holds process and thread ids, the time,
     * device and OS details, the process name, the build fingerprint, the heap ceiling, app
     * details from LogManager, the device id and the user. The text goes through a writer that
     * uses the platform default charset.
     */
    private static void writeBanner(OutputStream os) throws IOException {

        OutputStreamWriter writer = new OutputStreamWriter(os);
        String banner = "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n";
        writer.write(banner);

        String pid = String.format("Basic Information: 'pid: %d/tid: %d/logver: 2/time: %s/cpu: %s/cpu hardware: %s'\n", android.os.Process.myPid(), android.os.Process.myTid(), sdf.format(new Date()), Build.CPU_ABI, Build.HARDWARE);
        writer.write(pid);
        String mobileInfo = String.format("Mobile Information: 'model: %s/version: %s/sdk: %d'\n", Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
        writer.write(mobileInfo);
        String processInfo = String.format("Process : " + processName + "\n");
        writer.write(processInfo);
        String fingerprint = String.format("Build fingerprint: '" + Build.FINGERPRINT + "'\n");
        writer.write(fingerprint);
        // maxMemory is the heap ceiling in bytes, printed as a plain number.
        String runtimeInfo = String.format("Runtime Information: 'maxheap: %s'\n", Runtime.getRuntime().maxMemory());
        writer.write(runtimeInfo);
        String appInfo = String.format("Application Information: 'package: %s/ version: %s/ channel: %s/ buildseq: %s'\n",
                sContext.getPackageName(), LogManager.getAppVersionName(), LogManager.getAppChannel(), LogManager.getAppBuildSeq());
        writer.write(appInfo);
        String loggerInfo = String.format("Logger Information: 'version: %s'\n", "1.0");
        writer.write(loggerInfo);
        String deviceId = "DEVICEID: " + LogManager.getDeviceId() + "\n";
        writer.write(deviceId);
        String userInfo = String.format("UserNick: %s, UserId: %s \n", LogManager.getUserName(), LogManager.getUserId());
        writer.write(userInfo);
        writer.write(banner);
        // Flushed but not closed: closing the writer would close os, which the caller still writes
        // the merged logs into.
        writer.flush();
    }

    /**
     * Returns an empty zplog/<index>.log, or null if it cannot be created. At most five numbered
     * files are kept: opening index 7 deletes 2.log, leaving 3.log through 7.log. An existing file
     * with the same index is deleted and recreated, so the result always starts empty.
     */
    public static File getLogOutPutFile(int index) {

        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + LOG_PATH;
        } else {
            path = sContext.getFilesDir().getAbsolutePath() + LOG_PATH;
        }
        File out = null;
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String fileName = path + index + ".log";
            out = new File(fileName);

            // Only from index 5 up is there a file five steps back to remove.
            if (index >= 5) {
                File oldFile = new File(path + (index - 5) + ".log");
                if (oldFile.exists()) {
                    oldFile.delete();
                }
            }

            if (!out.exists()) {
                if (!out.createNewFile()) {
                    return null;
                }
            } else {
                out.delete();
                if (!out.createNewFile()) {
                    return null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            out = null;
        }
        return out;
    }


    /**
     * Gives "dump_", then the 14-digit yyyyMMddHHmmss time, then ".log". Two calls within the same
     * second return the same name.
     */
    public static String generateDumpFileName() {
        return "dump_" + sdf.format(new Date()) + ".log";
    }

    /**
     * Merges the numbered history logs in numeric order, without a banner, into a dump file inside
     * historyLog, then passes that file to Uploader. Unlike saveCurrentLog, it keeps the source
     * files. The dump's name starts with dump_, so the digits-only filter never picks it up on a
     * later merge.
     */
    public static void uploadHistoryLog() {

        String history;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            history = Environment.getExternalStorageDirectory().getAbsolutePath() + HISTORY_PATH;
        } else {
            history = sContext.getFilesDir().getAbsolutePath() + HISTORY_PATH;
        }

        try {
            File hisDir = new File(history);
            if (!hisDir.exists()) {
                return;
            }

            File[] logs = hisDir.listFiles(new FilenameFilter() {
                Pattern pattern = Pattern.compile("^\\d+\\.log");

                @Override
                public boolean accept(File dir, String filename) {
                    return pattern.matcher(filename).find();
                }
            });

            Arrays.sort(logs, new Comparator<File>() {
                Pattern p = Pattern.compile("^(\\d+)\\.log");

                @Override
                public int compare(File lhs, File rhs) {
                    Matcher m1 = p.matcher(lhs.getName());
                    Matcher m2 = p.matcher(rhs.getName());
                    m1.find();
                    m2.find();
                    String s1 = m1.group(1);
                    String s2 = m2.group(1);
                    int ii1 = Integer.valueOf(s1);
                    int ii2 = Integer.valueOf(s2);
                    if (ii1 > ii2) {
                        return 1;
                    } else if (ii1 == ii2) {
                        return 0;
                    }
                    return -1;
                }
            });

            byte[] buffer = new byte[4096];

            // Written into historyLog itself, so the next saveHistoryLog clears it along with the
            // old session.
            File dumpFile = new File(history + generateDumpFileName());
            if (dumpFile.exists()) {
                dumpFile.delete();
            }
            if (!dumpFile.createNewFile()) {
                return;
            }
            FileOutputStream fos = new FileOutputStream(dumpFile);
            try {

            // merge files
            for (File file : logs) {
                Log.d("test", "dumping file:" + file.getName());
                FileInputStream fis = new FileInputStream(file);
                try {
                int read = -1;
                while ((read = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                    fos.flush();
                }
                } finally {
                    fis.close();
                }
            }
            } finally {
                fos.close();
            }

            Uploader.uploadFile(dumpFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the history logs in numeric order to an already open descriptor, with no banner and
     * no upload, and keeps the source files.
     */
    public static void dumpHistoryLog(FileDescriptor fd) {
        String history;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            history = Environment.getExternalStorageDirectory().getAbsolutePath() + HISTORY_PATH;
        } else {
            history = sContext.getFilesDir().getAbsolutePath() + HISTORY_PATH;
        }

        try {
            File hisDir = new File(history);
            if (!hisDir.exists()) {
                return;
            }

            File[] logs = hisDir.listFiles(new FilenameFilter() {
                Pattern pattern = Pattern.compile("^\\d+\\.log");

                @Override
                public boolean accept(File dir, String filename) {
                    return pattern.matcher(filename).find();
                }
            });

            Arrays.sort(logs, new Comparator<File>() {
                Pattern p = Pattern.compile("^(\\d+)\\.log");

                @Override
                public int compare(File lhs, File rhs) {
                    Matcher m1 = p.matcher(lhs.getName());
                    Matcher m2 = p.matcher(rhs.getName());
                    m1.find();
                    m2.find();
                    String s1 = m1.group(1);
                    String s2 = m2.group(1);
                    int ii1 = Integer.valueOf(s1);
                    int ii2 = Integer.valueOf(s2);
                    if (ii1 > ii2) {
                        return 1;
                    } else if (ii1 == ii2) {
                        return 0;
                    }
                    return -1;
                }
            });

            byte[] buffer = new byte[4096];

            FileOutputStream fos = new FileOutputStream(fd);
            try {

            // merge files
            for (File file : logs) {
                Log.d("test", "dumping file:" + file.getName());
                FileInputStream fis = new FileInputStream(file);
                try {
                int read = -1;
                while ((read = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                    fos.flush();
                }
                } finally {
                    fis.close();
                }
            }
            } finally {
                // Closing this stream also closes the caller's descriptor, so it cannot be written
                // to once this returns.
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does the same merge into a new dump_<time>.log inside the folder path; it adds no banner and
     * does no upload. Nothing here creates path, so that folder has to exist already.
     */
    public static void dumpHistoryLog(String path) {
        String history;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            history = Environment.getExternalStorageDirectory().getAbsolutePath() + HISTORY_PATH;
        } else {
            history = sContext.getFilesDir().getAbsolutePath() + HISTORY_PATH;
        }

        try {
            File hisDir = new File(history);
            if (!hisDir.exists()) {
                return;
            }

            File[] logs = hisDir.listFiles(new FilenameFilter() {
                Pattern pattern = Pattern.compile("^\\d+\\.log");

                @Override
                public boolean accept(File dir, String filename) {
                    return pattern.matcher(filename).find();
                }
            });

            Arrays.sort(logs, new Comparator<File>() {
                Pattern p = Pattern.compile("^(\\d+)\\.log");

                @Override
                public int compare(File lhs, File rhs) {
                    Matcher m1 = p.matcher(lhs.getName());
                    Matcher m2 = p.matcher(rhs.getName());
                    m1.find();
                    m2.find();
                    String s1 = m1.group(1);
                    String s2 = m2.group(1);
                    int ii1 = Integer.valueOf(s1);
                    int ii2 = Integer.valueOf(s2);
                    if (ii1 > ii2) {
                        return 1;
                    } else if (ii1 == ii2) {
                        return 0;
                    }
                    return -1;
                }
            });

            byte[] buffer = new byte[4096];

            File dumpFile = new File(path + "/" + generateDumpFileName());

            // Creates the file, or truncates an existing one with the same name.
            FileOutputStream fos = new FileOutputStream(dumpFile);
            try {

            // merge files
            for (File file : logs) {
                Log.d("test", "dumping file:" + file.getName());
                FileInputStream fis = new FileInputStream(file);
                try {
                int read = -1;
                while ((read = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                    fos.flush();
                }
                } finally {
                    fis.close();
                }
            }
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the usable bytes on the same root the log paths use against 30 MiB and puts the
     * outcome as text on the overlay. For example, 20 MiB free gives false with the first message,
     * and 40 MiB gives true. getInstance receives null, so it returns whichever overlay was
     * created first. toastMessage only changes the text; it does not show the overlay.
     */
    public static final boolean ensureDiscSpace() {

        long space;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            space = Environment.getExternalStorageDirectory().getUsableSpace();
        } else {
            space = sContext.getFilesDir().getUsableSpace();
        }

        if (space < DISC_SIZE_REQUIRE) {
            LoggerToast.getInstance(null).toastMessage("磁盘空间不足，记录功能未开启");
            return false;
        }

        LoggerToast.getInstance(null).toastMessage("日志功能开启");
        return true;
    }
}
