/*
 * Keeps at most one log file open for appending in UTF-8, and writes each line straight through
 * with a flush after it. open replaces any current file, creating its folder first. A write error
 * closes the file, after which appendLog drops lines until open is called again.
 */
package com.zalriria.android.log.t.nlog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * The log thread's file writer: one open file at a time, each log line appended and flushed.
 */
public class NLogWriter {

    private BufferedWriter writer;
    private File file;

    public boolean open(File newFile) {
        // Closing first keeps a single writer alive, so a failed open leaves nothing open.
        close();
        try {
            File dir = newFile.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            // Append mode: an existing file keeps its content and new lines go after it.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newFile, true), "UTF-8"));
            file = newFile;
            return true;
        } catch (IOException e) {
            writer = null;
            file = null;
            return false;
        }
    }

    public boolean isOpened() {
        return writer != null;
    }

    public String getOpenedFileName() {
        return file == null ? null : file.getName();
    }

    public void appendLog(String log) {
        if (writer == null) {
            return;
        }
        try {
            writer.write(log);
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            close();
        }
    }

    public void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
        }
        writer = null;
        file = null;
    }
}
