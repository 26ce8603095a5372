/*
 * Runs logcat in a child process on its own thread and copies its output into rotating numbered
 * files in zplog. Lines collect in a 50-slot array guarded by bufferLock. When the array fills,
 * dumpBuffer appends all 50 lines to the current file, opening a new file through
 * FileManager.getLogOutPutFile at the start and after each 5 MiB. dumpCurrentLog lets another
 * thread take a snapshot of the unwritten lines and pass it to FileManager.saveCurrentLog. run
 * first archives the previous session through saveHistoryLog.
 */
package com.ixravan.logger.impl;

import android.util.Log;

import com.ixravan.logger.LogManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

public class LogDumper extends Thread {

    /**
     * stopLogging clears this, so the next getLogDumper builds a fresh thread; a Thread can only
     * be started once.
     */
    private static LogDumper dumper = null;

    private static final String CMD = "logcat -v time";

    private Process logProcess;

    private FileWriter fos = null;

    private String[] buffer = new String[50];

    private volatile boolean stop = false;

    private final Object bufferLock = new Object();

    private int bufferIndex = 0;

    /**
     * Number of the next output file; it rises by one at each rollover.
     */
    private int index = 0;

    private File outFile = null;

    private ThreadLocal<SimpleDateFormat> sdf = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMddhhmmss");
        }
    };

    private LogDumper() {
    }

    public static LogDumper getLogDumper() {
        if (dumper == null) {
            synchronized (LogDumper.class) {
                if (dumper == null) {
                    dumper = new LogDumper();
                }
            }
        }
        return dumper;
    }

    public ThreadLocal<SimpleDateFormat> getSdf() {
        return sdf;
    }

    /**
     * The loop sees the flag only after readLine returns, so the thread may stay blocked until
     * logcat prints another line.
     */
    public void stopLogging() {
        Arrays.fill(buffer, null);
        stop = true;
        dumper = null;
    }

    @Override
    public void run() {

        // check history folder and save logs
        FileManager.saveHistoryLog();

        // With too little space, the thread ends without starting logcat.
        if (!FileManager.ensureDiscSpace()) {
        } else {
            Log.d("test", "logging index:" + index);
            String cmd = CMD;
            Log.d("test", "logging command:" + cmd);

            if (logProcess == null) {
                BufferedReader br = null;
                try {
                    logProcess = Runtime.getRuntime().exec(cmd);
                    br = new BufferedReader(new InputStreamReader(logProcess.getInputStream()), LogConfig.LOG_MEMBUFFER_SIZE);
                    String readValue = null;
                    bufferIndex = 0;
                    // A null line means logcat's output has ended, which also ends the loop.
                    while (!stop) {
                        readValue = br.readLine();
                        if (readValue != null) {
                            synchronized (bufferLock) {
                                buffer[bufferIndex++] = readValue;
                            }
                        } else {
                            break;
                        }
                        // The 50th line fills slots 0 to 49 and leaves bufferIndex at 50, so the
                        // next store would overrun the array without this dump.
                        if (bufferIndex >= 50) {
                            dumpBuffer();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Along with the reader and the logcat process, the open output file is closed
                    // on every exit from the loop.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (logProcess != null) {
                        logProcess.destroy();
                    }
                    logProcess = null;
                }
            }
        }
    }


    private void dumpBuffer() throws IOException {
        synchronized (bufferLock) {
            dumpBufferLocked();
        }
    }

    private void dumpBufferLocked() throws IOException {

        // When space is low, the pending lines are dropped instead of written.
        if (!FileManager.ensureDiscSpace()) {
            Arrays.fill(buffer, null);
            bufferIndex = 0;
            return;
        }

        // Rolls over when no file is open yet or the current one has reached 5 MiB. The size is
        // checked once per 50 lines, so a file can end somewhat above the limit.
        if (outFile == null || ((outFile.length()) >= LogConfig.LOG_SPLIT_SIZE)) {
            outFile = FileManager.getLogOutPutFile(index++);
            if (fos != null) {
                fos.close();
            }
            fos = new FileWriter(outFile);
        }

        if (fos != null) {
            for (String log : buffer) {
                // Checked before each line, so a stop request ends the write partway through the
                // buffer.
                if (stop) {
                    return;
                } else {
                    fos.append(log + "\n");
                }
            }
            fos.flush();
        }

        Log.d("test", "out file:" + (outFile.getName()) + ", size:" + outFile.length());

        Arrays.fill(buffer, null);
        bufferIndex = 0;
    }

    public void dumpCurrentLog(boolean forError) {
        if (!FileManager.ensureDiscSpace()) {
        } else {
            String[] currentBuffer;
            synchronized (bufferLock) {
                // Copies only the filled slots, 0 to bufferIndex-1, under the lock so the reader
                // thread cannot add a line mid-copy.
                currentBuffer = Arrays.copyOf(buffer, bufferIndex);
            }
            String fileName = generateLogName(forError);
            FileManager.saveCurrentLog(fileName, currentBuffer);
        }
    }

    /**
     * Builds error_ or log_, then the time, user id, device id and a random UUID. The UUID keeps
     * two dumps made in the same second from sharing a name.
     */
    private String generateLogName(boolean forError) {
        Date date = new Date();
        String time = sdf.get().format(date);
        return String.format("%s_%s_%s_%s_%s.log", forError ? "error" : "log", time, LogManager.getUserId(), LogManager.getDeviceId(), UUID.randomUUID().toString());
    }
}
