// Stand-in for the push SDK's agoo Config (outside code that no registry may serve here).
package org.android.agoo.common;

import android.content.Context;

public class Config {
    private static volatile boolean daemonServer;

    public static void setDaemonServerFlag(Context context, boolean on) {
        daemonServer = on;
    }
}
