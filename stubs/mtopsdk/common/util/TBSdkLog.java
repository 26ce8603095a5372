// Stand-in for the mtop SDK's TBSdkLog (outside code that no registry may serve here): writes to
// android.util.Log.
package mtopsdk.common.util;

import android.util.Log;

public class TBSdkLog {

    public enum LogEnable { VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable }

    private static boolean printLog = true;

    public static boolean isLogEnable(LogEnable level) {
        return printLog && level != LogEnable.NoneEnable;
    }

    public static void setTLogEnabled(boolean enabled) {
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void d(String tag, String msg) {
        if (printLog) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String seqNo, String msg) {
        d(tag, "[" + seqNo + "] " + msg);
    }

    public static void i(String tag, String msg) {
        if (printLog) Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String seqNo, String msg) {
        i(tag, "[" + seqNo + "] " + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String seqNo, String msg) {
        w(tag, "[" + seqNo + "] " + msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String seqNo, String msg) {
        e(tag, "[" + seqNo + "] " + msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String seqNo, String msg, Throwable t) {
        Log.e(tag, "[" + seqNo + "] " + msg, t);
    }
}
