/*
 * Mutable settings holder whose setters each return the same instance so calls can be chained, for
 * example new TVMarketConfig().setAppKey(k).setLogTurnOn(true).
 */
package com.zalriria.android.tvmeson.market;

public class TVMarketConfig {
    /**
     * Auto-play starts true and logging starts false; both string fields stay null until their
     * setters run.
     */
    private boolean isAutoPlay = true;
    private boolean logTurnOn = false;
    private String appKey;
    private String gwpVersion;

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public TVMarketConfig setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
        return this;
    }

    public boolean isLogTurnOn() {
        return logTurnOn;
    }

    public TVMarketConfig setLogTurnOn(boolean turnOn) {
        this.logTurnOn = turnOn;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public TVMarketConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getGwpVersion() {
        return gwpVersion;
    }

    public TVMarketConfig setGwpVersion(String gwpVersion) {
        this.gwpVersion = gwpVersion;
        return this;
    }
}
