/*
 * Keeps app-wide build and version metadata (app key, version names, build number, debug flag) in
 * one shared instance. The nested holder class creates the instance only on the first getInstance
 * call. Every string getter except getTvMediaVersion returns an empty string instead of null when
 * the value was never set.
 */
package com.zalriria.android.tvcommon.config;

public class ConfigCenter {

    private ConfigCenter(){}

    /**
     * The JVM initializes this class only when getInstance first touches it, so the instance is
     * built lazily and exactly once.
     */
    private static final class Holder {
        private static final ConfigCenter instance = new ConfigCenter();
    }

    public static ConfigCenter getInstance() {
        return Holder.instance;
    }

    /**
     * Starts false and stays false until setDebug(true) is called.
     */
    private boolean debug = false;
    private String appKey;
    private String appVersionName;
    private String buildNo;
    private String miitVersion;
    private String buildToday;
    private String tvMediaVersion;
    private String sdkVersionName;

    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppVersionName() {
        return appVersionName == null ? "" : appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getBuildNo() {
        return buildNo == null ? "" : buildNo;
    }

    public void setBuildNo(String buildNo) {
        this.buildNo = buildNo;
    }

    public String getMiitVersion() {
        return miitVersion == null ? "" : miitVersion;
    }

    public void setMiitVersion(String miitVersion) {
        this.miitVersion = miitVersion;
    }

    public String getBuildToday() {
        return buildToday == null ? "" : buildToday;
    }

    public void setBuildToday(String buildToday) {
        this.buildToday = buildToday;
    }

    /**
     * Unlike the other string getters, this returns null when unset, so callers must check for
     * null.
     */
    public String getTvMediaVersion() {
        return tvMediaVersion;
    }

    public void setTvMediaVersion(String tvMediaVersion) {
        this.tvMediaVersion = tvMediaVersion;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getSdkVersionName() {
        return sdkVersionName == null ? "" : sdkVersionName;
    }

    public void setSdkVersionName(String sdkVersionName) {
        this.sdkVersionName = sdkVersionName;
    }
}
