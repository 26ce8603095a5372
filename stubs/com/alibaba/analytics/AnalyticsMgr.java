// Stand-in for the analytics SDK's AnalyticsMgr (outside code that no registry may serve here).
package com.alibaba.analytics;

public class AnalyticsMgr {
    private static volatile boolean debug;

    public static void turnOnDebug() {
        debug = true;
    }
}
