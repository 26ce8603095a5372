// Stand-in for the Blitz SDK's BzAppContext (outside code that no registry may serve here): keeps the
// environment and the app parameters that the app sets.
package com.yunos.tv.blitz.global;

public class BzAppContext {

    private static BzEnvEnum envMode = BzEnvEnum.ONLINE;
    private static BzAppParams params;

    public static void setEnvMode(BzEnvEnum mode) {
        envMode = mode;
    }

    public static void setBzAppParams(BzAppParams appParams) {
        params = appParams;
    }
}
