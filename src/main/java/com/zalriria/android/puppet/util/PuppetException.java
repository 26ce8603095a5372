/*
 * Checked exception that carries the name of the plugin it concerns and puts that name in front of
 * its message.
 */
package com.zalriria.android.puppet.util;

/**
 * 插件化异常
 */
public class PuppetException extends Exception {
    private String pluginName;

    public PuppetException(String pluginName) {
        this.pluginName = pluginName;
    }

    public PuppetException(String message, String pluginName) {
        super(message);
        this.pluginName = pluginName;
    }

    public PuppetException(String pluginName, String message, Throwable cause) {
        super(message, cause);
        this.pluginName = pluginName;
    }

    @Override
    public String getMessage() {
        // With the name-only constructor the inherited message is null, so this reads "[map]
        // null".
        return "[" + this.pluginName + "] " + super.getMessage();
    }

}
