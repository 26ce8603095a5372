package com.yunos;

/**
 * The OS this build of the app is made for. This build is the one for plain Android TV; the pages
 * do their tracking and path work only when it matches the device's OS
 * (com.yunos.ott.sdk.core.Environment).
 */
public class RunMode {

    private static final boolean YUNOS_BUILD = false;

    public static boolean isYunos() {
        return YUNOS_BUILD;
    }
}
