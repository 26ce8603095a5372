package com.zalriria.android.puppet.core;

/**
 * The result of a plugin operation: optType is "INSTALL", "LOAD" or "UNINSTALL".
 */
public interface OnPluginCallback {

    void onResult(String pluginName, String optType, boolean result, String msg);
}
