// Stand-in for the UC web core SDK's Log (outside code that no registry may serve here): android.util.Log
// while printing is switched on.
package com.uc.webview.export.internal.utility;

public class Log {
    public static boolean sPrintLog;

    public static void d(String tag, String msg) {
        if (sPrintLog) android.util.Log.d(tag, String.valueOf(msg));
    }
}
