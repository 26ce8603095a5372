/*
 * Sets up file logging by opening a log file through NLogWriter, running an NLogHandlerThread
 * around that writer and linking it to a single NLogFilePrinter. When the writer has no open file,
 * init builds a name from the config prefix and the current date. It then deletes files in the log
 * directory older than the configured number of days and opens the new file there. init and
 * getPrinter can be called in either order, because each binds the thread to the printer if the
 * other already exists. close stops the thread and waits for it, which also closes the writer.
 */
package com.zalriria.android.log.t.nlog;

import android.content.Context;
import android.os.Build;

import com.zalriria.android.log.model.ILogConfig;
import com.zalriria.android.log.printer.IFilePrinter;
import com.zalriria.android.log.printer.ILogFileStrategy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class NLogFileStrategy implements ILogFileStrategy {

    private NLogFilePrinter logPrinter;
    private NLogHandlerThread logThread;

    @Override
    public void init(Context context, ILogConfig logConfig) {
        if (logConfig == null) {
            return;
        }
        // A new writer is made on each init; if it already reports an open file with a name, that
        // file is kept and no cleanup runs.
        NLogWriter logWriter = new NLogWriter();

        String openedFileName = logWriter.getOpenedFileName();
        boolean isFileNotOpened = !logWriter.isOpened();
        if (openedFileName == null || isFileNotOpened) {
            // The name has the form prefix_yyyy-MM-dd.log, so every init on the same day targets
            // the same file in getFileDir().
            String fileName = generateFileName(logConfig.getNamePrefix(), System.currentTimeMillis());
            if(fileName.trim().isEmpty()) {
                System.out.println("File name should not be empty");
                return;
            }

            logWriter.close();
            cleanLogFilesIfNecessary(logConfig);
            boolean success = logWriter.open(new File(logConfig.getFileDir(), fileName));
            // A failed open ends init before any thread starts, so the printer keeps whatever
            // binding it had.
            if(!success) {
                return;
            }
        }


        // Stops and joins any thread from an earlier init, so its queued messages are handled and
        // its writer closed before the new thread starts.
        close();
        logThread = new NLogHandlerThread("LogThread", logWriter);
        logThread.start();

        // Only a printer already made by getPrinter gets bound here. A printer made after init
        // is bound in getPrinter.
        if(logPrinter != null) {
            logPrinter.bindLogThread(logThread);
        }
    }

    @Override
    public IFilePrinter getPrinter() {
        if(logPrinter == null) {
            logPrinter = new NLogFilePrinter();
            if(logThread != null) {
                logPrinter.bindLogThread(logThread);
            }
        }
        return logPrinter;
    }

    @Override
    public String getLogType() {
        return "NormalLog";
    }

    @Override
    public void close() {
        if(logThread != null) {
            try {
                // quitSafely, available from API 18, lets messages that are already queued run
                // before the looper stops; the older quit drops them.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    logThread.quitSafely();
                }else {
                    logThread.quit();
                }
                // join returns only after run has finished, and run closes the writer.
                logThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    private void cleanLogFilesIfNecessary(ILogConfig logConfig) {
        File logDir = new File(logConfig.getFileDir());
        File[] files = logDir.listFiles();
        // Days are turned into milliseconds; for example, 7 days gives 7 × 86,400,000 =
        // 604,800,000 ms.
        long maxAliveMilliseconds = logConfig.getMaxAliveDate() * 24 * 60 * 60 * 1000L;
        if (files != null) {
            // Every entry in the directory is aged by lastModified, not only .log files. listFiles
            // returns null when the directory is missing or unreadable, and then nothing is
            // deleted.
            for (File file : files) {
                long diff = System.currentTimeMillis() - file.lastModified();
                if (diff > maxAliveMilliseconds) {
                    if (!file.delete()) {
                        System.out.println("Failed to delete file: " + file.getName());
                    }
                }
            }
        }
    }


    private String generateFileName(String namePrefix, Long timeMillis) {
        String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(timeMillis);
         return namePrefix + "_" + dateStr + ".log";
    }



}
