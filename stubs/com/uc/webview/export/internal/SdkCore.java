// Stand-in for the UC web core SDK's SdkCore (outside code that no registry may serve here). This machine has no UC web core: none is ever loaded.
// invoke answers the queries the setup callbacks make: 10006 (is an option on) gives the default
// passed, 10010 (is a core loaded) false, 10020 (the core mode) 0; other codes give null.
package com.uc.webview.export.internal;

import android.content.Context;

public class SdkCore {
    public static Context appContext;
    public static boolean statDisabled;
    public static int statSubType;
    public static boolean isMultiCore;

    public static Object invoke(int code, Object... args) {
        switch (code) {
            case 10006:
                return args.length > 1 ? args[1] : Boolean.FALSE;
            case 10010:
                return Boolean.FALSE;
            case 10020:
                return 0;
            default:
                return null;
        }
    }
}
