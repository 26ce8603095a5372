package com.zalriria.android.focus3;

/**
 * Switches of the focus assist. DEBUG makes Focus3Logger pass its lines on.
 */
public class Focus3Config {
    public static boolean DEBUG = false;
}
