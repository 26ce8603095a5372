/*
 * Spawns a logcat process using the tag output format and forwards each line, parsed by
 * LogcatParser, to the printer of the file strategy. launchLogcat blocks its calling thread until
 * the stream ends, a read fails, or stopLogcat runs, and it always releases the process and reader
 * at the end. The volatile isLaunching flag is shared with stopLogcat, which can run on another
 * thread to end the read.
 */
package com.zalriria.android.log.t.moitor;

import com.zalriria.android.log.printer.ILogFileStrategy;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Project:     TVLog
 */
public class LogcatHelper {

    private volatile boolean isLaunching = false;
    private final ILogFileStrategy logFileStrategy;
    private final LogcatFailedListener logcatFailedListener;
    private Process logcatProcess;
    private BufferedReader bufferedReader;

    public LogcatHelper(ILogFileStrategy logFileStrategy,
                        LogcatFailedListener logcatFailedListener) {
        this.logFileStrategy = logFileStrategy;
        this.logcatFailedListener = logcatFailedListener;

    }

    public void launchLogcat() {
        // Returns at once while a read is in progress, so a second launch cannot overwrite the
        // running process and reader.
        if (isLaunching) {
            return;
        }

        try {
            isLaunching = true;
            logcatProcess = Runtime.getRuntime().exec("logcat -v tag");
            bufferedReader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));
            while (isLaunching) {
                // 读取每一行日志
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // The strategy and printer are checked for every line, so lines read while no
                // printer is available are dropped; the last print argument is always null here.
                if (logFileStrategy != null && logFileStrategy.getPrinter() != null) {
                    LogcatParser.LogcatModel logcatModel = LogcatParser.parseLog(line);
                    logFileStrategy.getPrinter().print(
                            logcatModel.level, logcatModel.tag, logcatModel.message, null);
                }
            }
        } catch (Exception e) {
            // Any failure while starting or reading logcat is reported to the listener, unless
            // stopLogcat broke the read.
            e.printStackTrace();
            if (isLaunching && logcatFailedListener != null) {
                logcatFailedListener.onLogcatFailed();
            }
        } finally {
            stopLogcat();
        }
    }

    public void stopLogcat() {
        // Clearing the flag alone cannot wake a blocked readLine; destroying the process and
        // closing the reader end the stream so the loop in launchLogcat exits.
        isLaunching = false;
        if (logcatProcess != null) {
            logcatProcess.destroy();
        }

        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
