/*
 * Records per-request timing for debug logs through native recordStart and recordStop, and keeps a
 * NetTimeInfo in timeMap for each key. The single instance lives in NetTimeLossLogHolder, and the
 * private constructor blocks any other instance. isEnable starts false.
 */
package com.yunos.tvtaobao.biz.request.anet;

import com.j2c.enhance.SoLoad935696209;
import com.zalriria.android.tvanet.proxy.IRequestParam;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 统计网络请求耗时并输出日志
 */
public class TVANetDebugLog {

    private static final String TAG = "NetDebugLog";

    /**
     * A ConcurrentHashMap, so entries can be added and removed concurrently without outside
     * locking.
     */
    private Map<String, NetTimeInfo> timeMap = new ConcurrentHashMap<>();
    /**
     * default is false，默认不输出日志
     */
    private boolean isEnable = false;

    static {
        SoLoad935696209.loadJ2CSo("rca.rc.zalriria_alijtca_plus", TVANetDebugLog.class);
    }

    public static final class NetTimeLossLogHolder {
        /**
         * The JVM creates this only when the holder class is first used, which gives one instance
         * with lazy setup and no explicit locking.
         */
        public static final TVANetDebugLog INSTANCE = new TVANetDebugLog();
    }

    public native static TVANetDebugLog getInstance();

    private TVANetDebugLog() {

    }

    public native void setEnable(boolean enable);


    public native void recordStart(IRequestParam requestParam);

    public native void recordStop(IRequestParam requestParam, MtopResponse response);

    public static class NetTimeInfo {
        private long startTime;
        /**
         * StringBuffer is synchronized, so appends from different threads do not interleave within
         * a single call.
         */
        private StringBuffer logBuffer = new StringBuffer();

        static {
            SoLoad935696209.loadJ2CSo("rca.rc.zalriria_alijtca_plus", NetTimeInfo.class);
        }

        public NetTimeInfo() {
            // The start time is taken when the object is built, so it must be built when the
            // request starts for any measured duration to be meaningful.
            startTime = System.currentTimeMillis();
        }

        // accessor called by name from the native library
        static StringBuffer access$000(NetTimeInfo info) {
            return info.logBuffer;
        }

        public native void addLog(String log);
    }

}
