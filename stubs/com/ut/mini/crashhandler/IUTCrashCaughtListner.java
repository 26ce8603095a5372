// Stand-in for the UT analytics SDK's IUTCrashCaughtListner (outside code that no registry may serve here).
package com.ut.mini.crashhandler;

import java.util.Map;

public interface IUTCrashCaughtListner {
    Map<String, String> onCrashCaught(Thread thread, Throwable throwable);
}
