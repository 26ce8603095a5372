package com.zalriria.android.puppet.core;

/**
 * Where a plugin to install comes from: its name, version, file hash and the local path (or
 * "assets://" path) of its APK.
 */
public class PluginPath {

    private final String name;

    private final String version;

    private final String hash;

    private final String path;

    private PluginPath(String name, String version, String hash, String path) {
        this.name = name;
        this.version = version;
        this.hash = hash;
        this.path = path;
    }

    public static PluginPath create(String name, String version, String hash, String path) {
        return new PluginPath(name, version, hash, path);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getHash() {
        return hash;
    }

    public String getPath() {
        return path;
    }
}
