/*
 * Holds a plugin's identity as a plain mutable bean. It can be written with Java serialization,
 * and toString prints every field, giving "null" for any string that was never set.
 */
package com.zalriria.android.tvmeson.dynamic;

import java.io.Serializable;

/**
 * A dynamic (plugin) home module: the plugin's name, version and hash, how it was loaded
 * (dynamicType) and the container version it runs in.
 */
public class DynamicInfo implements Serializable {

    private String name;

    private String version;

    private String hash;

    /**
     * Stays 0 until setDynamicType is called; the meaning of each value is set by the callers that
     * write it.
     */
    private int dynamicType;

    private String containerVersion;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(int dynamicType) {
        this.dynamicType = dynamicType;
    }

    public String getContainerVersion() {
        return containerVersion;
    }

    public void setContainerVersion(String containerVersion) {
        this.containerVersion = containerVersion;
    }

    @Override
    public String toString() {
        return "DynamicInfo{name=" + name + ", version=" + version + ", hash=" + hash
                + ", dynamicType=" + dynamicType + ", containerVersion=" + containerVersion + "}";
    }
}
