// Stand-in for the TV OS SDK's Environment (outside code that no registry may serve here): whether the
// device runs the TV OS, read from its "ro.yunos.version" system property.
package com.yunos.ott.sdk.core;

public class Environment {

    private static final Environment INSTANCE = new Environment();

    public static Environment getInstance() {
        return INSTANCE;
    }

    public boolean isYunos() {
        return System.getProperty("ro.yunos.version") != null;
    }
}
