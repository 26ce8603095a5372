// Stand-in for the trade SDK's AlibcAuth (outside code that no registry may serve here): keeps the auth
// event handler that the app registers.
package com.alibaba.baichuan.trade.biz.auth;

public class AlibcAuth {

    private static volatile Object authEvent;

    public static void registAuthEvent(Object event) {
        authEvent = event;
    }

    public static Object getAuthEvent() {
        return authEvent;
    }
}
