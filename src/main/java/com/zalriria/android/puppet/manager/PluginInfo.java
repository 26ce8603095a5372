/*
 * Holds a plugin's name, hash and local path plus a newAttach flag, with getters and setters that
 * do no checking; any field left unset stays null.
 */
package com.zalriria.android.puppet.manager;

public class PluginInfo {
    private String name;
    private String hash;
    private String localPath;

    /**
     * Starts false, and only setNewAttach changes it.
     */
    private boolean newAttach = false;

    public PluginInfo() {
    }

    public PluginInfo(String name, String hash, String localPath) {
        this.name = name;
        this.hash = hash;
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isNewAttach() {
        return newAttach;
    }

    public void setNewAttach(boolean newAttach) {
        this.newAttach = newAttach;
    }

    @Override
    public String toString() {
        // Leaves out newAttach, and prints any null field as the text null.
        return "PluginInfo{" +
                "name='" + name + '\'' +
                ", hash='" + hash + '\'' +
                ", localPath='" + localPath + '\'' +
                '}';
    }
}
