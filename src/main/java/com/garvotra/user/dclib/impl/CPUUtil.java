/*
 * Scans /proc/cpuinfo line by line and returns the trimmed text after the colon of the first line
 * that starts with "Serial". No such line, a line with no colon, or a read failure all give "".
 * The reader is closed in the finally block whether or not the scan succeeds.
 */
package com.garvotra.user.dclib.impl;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Reads the CPU serial from /proc/cpuinfo ("Serial : ..."); "" when the kernel shows none.
 */
public class CPUUtil {

    public static String getSerial(Context context) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Serial")) {
                    int i = line.indexOf(':');
                    return i < 0 ? "" : line.substring(i + 1).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignored) {
            }
        }
        return "";
    }
}
