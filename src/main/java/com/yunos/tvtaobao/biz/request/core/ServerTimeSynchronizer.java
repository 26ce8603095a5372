package com.yunos.tvtaobao.biz.request.core;

/**
 * The time the sale pages count with.
 */
public class ServerTimeSynchronizer {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
