// Stand-in for the UC web core SDK's DeviceInfo (outside code that no registry may serve here): the CPU
// count from the runtime and the maximum frequency from the kernel's cpufreq file ("0" when unreadable).
package com.uc.webview.export.internal.utility;

import java.io.BufferedReader;
import java.io.FileReader;

public class DeviceInfo {
    public static String getCpuCount() {
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    public static String getCpuFreq() {
        try {
            BufferedReader r = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            try {
                String line = r.readLine();
                return line == null ? "0" : line.trim();
            } finally {
                r.close();
            }
        } catch (Exception e) {
            return "0";
        }
    }
}
