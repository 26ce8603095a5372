package com.yunos.account.topsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The TOP gateways by environment name ("online", "pre", "daily"). Each points at the system
 * property account.top.url, this machine by default.
 */
public class TopEvnConfig {

    private static final String TOP_API_URL = System.getProperty("account.top.url", "http://127.0.0.1/router/rest");

    public static final Map<String, TopEvnConfig> sTopEvnConfig = new HashMap<String, TopEvnConfig>();

    static {
        sTopEvnConfig.put("online", new TopEvnConfig(TOP_API_URL));
        sTopEvnConfig.put("pre", new TopEvnConfig(TOP_API_URL));
        sTopEvnConfig.put("daily", new TopEvnConfig(TOP_API_URL));
    }

    private final String topApiUrl;

    public TopEvnConfig(String topApiUrl) {
        this.topApiUrl = topApiUrl;
    }

    public String getTopApiUrl() {
        return topApiUrl;
    }
}
