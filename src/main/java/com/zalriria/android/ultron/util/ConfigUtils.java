package com.zalriria.android.ultron.util;

/**
 * Switches of the engine. No remote config is read: the new features stay off.
 */
public class ConfigUtils {

    public static boolean enableNewFeature() {
        return false;
    }
}
