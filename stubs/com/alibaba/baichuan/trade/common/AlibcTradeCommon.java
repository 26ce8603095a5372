// Stand-in for the trade SDK's AlibcTradeCommon (outside code that no registry may serve here): the
// debug switch.
package com.alibaba.baichuan.trade.common;

public class AlibcTradeCommon {

    public static volatile boolean isDebug;

    public static void turnOnDebug() {
        isDebug = true;
    }

    public static void turnOffDebug() {
        isDebug = false;
    }
}
