// Stand-in for the message kit's MsgLog (outside code that no registry may serve here): writes through the
// log the app sets.
package com.taobao.tao.messagekit.core.utils;

public class MsgLog {

    public interface ILog {
        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }

    private static volatile ILog log;

    public static void setLog(ILog l) {
        log = l;
    }

    public static void d(String tag, String msg) {
        if (log != null) log.d(tag, msg);
    }
}
