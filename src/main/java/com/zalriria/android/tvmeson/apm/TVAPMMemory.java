/*
 * Takes a snapshot of process memory in megabytes. The PSS total comes from Debug.MemoryInfo and
 * is cached in static fields for three seconds. The JVM heap max, total, free and used figures
 * come from Runtime. The snapshot also records how long it took.
 */
package com.zalriria.android.tvmeson.apm;

import android.os.Debug;

/**
 * 内存监测工具
 */
public final class TVAPMMemory {

    /**
     * Cache shared by all callers: the time of the last PSS read and its value in MB.
     */
    private static long lastPssTime = 0;
    private static long lastPssTotal = 0;

    private TVAPMMemory() {

    }

    public static HeapInfo getHeapInfo() {
        final long traceBegin = System.currentTimeMillis();
        // PSS is costly to read, so it is refreshed at most every 3 seconds
        if (lastPssTotal <= 0 || traceBegin - lastPssTime >= 1000 * 3) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            Debug.getMemoryInfo(info);
            // getTotalPss is in KB, so 204800 KB becomes 200 MB.
            lastPssTotal = info.getTotalPss() / 1024;
            lastPssTime = traceBegin;
        }
        final Runtime runtime = Runtime.getRuntime();
        final long traceEnd = System.currentTimeMillis();
        final long maxMemory = runtime.maxMemory() / 1024L / 1024L;
        final long totalMemory = runtime.totalMemory() / 1024L / 1024L;
        final long freeMemory = runtime.freeMemory() / 1024 / 1024;
        // Both operands are already truncated to MB. Example: total 64 and free 20 gives used 44.
        final long usedMemory = totalMemory - freeMemory;
        return new HeapInfo(
                lastPssTotal,
                usedMemory,
                freeMemory,
                totalMemory,
                maxMemory,
                traceEnd - traceBegin
        );
    }

    public static class HeapInfo {

        public final long usedMb;
        public final long freeMb;
        public final long maxMb;
        public final long totalMb;
        public final long totalPss;
        public final long traceTimeLost;

        private HeapInfo(long totalPss, long usedMb, long freeMb, long totalMb, long maxMb, long traceTimeLost) {
            this.totalPss = totalPss;
            this.usedMb = usedMb;
            this.freeMb = freeMb;
            this.totalMb = totalMb;
            this.maxMb = maxMb;
            this.traceTimeLost = traceTimeLost;
        }

        /**
         * Leaves out totalPss and traceTimeLost.
         */
        @Override
        public String toString() {
            return "HeapInfo{" +
                    "used=" + usedMb + "MB" +
                    ", free=" + freeMb + "MB" +
                    ", total=" + totalMb + "MB" +
                    ", max=" + maxMb + "MB" +
                    '}';
        }
    }
}
