package com.bralelix.multidex;

import android.content.Context;

/**
 * Installs the app's secondary dex files, handing on to the served multidex library. OPT_FLAG keeps
 * the options the caller asked for (bit 1: parallel extraction), read by MultiDexExtractor.
 */
public class MultiDex {

    public static int OPT_FLAG;

    public static void install(Context context, int optFlag) {
        OPT_FLAG = optFlag;
        android.support.multidex.MultiDex.install(context);
    }
}
