/*
 * Holds the switches and filters that decide whether dynamic content applies on this device: three
 * enable flags, a market flag, a comma-separated channel pattern list and a map from chip-set keys
 * to pattern lists. isChannelMatch and isChipSetMatch split those lists on commas and test each
 * entry with TVDynamic.isMatch, treating an empty or "*" filter as matching everything. The fields
 * start as false, an empty string and null, so a new instance matches any channel and any chip
 * set.
 */
package com.zalriria.android.tvmeson.dynamic;

import android.text.TextUtils;

import java.util.Map;

public class DynamicConfig {
    private boolean enableDynamic = false;
    private boolean enableAssetDynamic = false;
    private boolean enableNetDynamic = false;
    private boolean supportMarket = false;
    private String channelSet = "";
    /**
     * A null or empty map means there is no chip-set restriction at all.
     */
    private Map<String, String> chipSetMap = null;

    public boolean isEnableDynamic() {
        return enableDynamic;
    }

    public void setEnableDynamic(boolean enableDynamic) {
        this.enableDynamic = enableDynamic;
    }

    public boolean isEnableNetDynamic() {
        return enableNetDynamic;
    }

    public void setEnableNetDynamic(boolean enableNetDynamic) {
        this.enableNetDynamic = enableNetDynamic;
    }

    public boolean isEnableAssetDynamic() {
        return enableAssetDynamic;
    }

    public void setEnableAssetDynamic(boolean enableAssetDynamic) {
        this.enableAssetDynamic = enableAssetDynamic;
    }

    public String getChannelSet() {
        return channelSet;
    }

    public void setChannelSet(String channelSet) {
        this.channelSet = channelSet;
    }

    public boolean isSupportMarket() {
        return supportMarket;
    }

    public void setSupportMarket(boolean supportMarket) {
        this.supportMarket = supportMarket;
    }

    public Map<String, String> getChipSetMap() {
        return chipSetMap;
    }

    public void setChipSetMap(Map<String, String> chipSetMap) {
        this.chipSetMap = chipSetMap;
    }

    /**
     * Returns true when channelSet is empty or exactly "*", and otherwise true if any
     * comma-separated entry matches. For example, channelSet "tv*,!tvbeta" with channel "tvmain"
     * matches on the first entry. Once a filter exists, an empty channel is rejected.
     */
    public boolean isChannelMatch(String channel) {
        if (checkFilter(channelSet)) {
            return true;
        } else if (TextUtils.isEmpty(channel)) {
            return false;
        } else {
            String[] channelArray = channelSet.split(",");
            for (String channelPattern : channelArray) {
                if (TVDynamic.isMatch(channelPattern, channel)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty map accepts everything, but once it has any entry the key must be present, so a
     * missing or empty key gives false. The key's value follows the channelSet rules, so an empty
     * or "*" value accepts any chip set, even an empty one.
     */
    public boolean isChipSetMatch(String chipSetKey, String chipSet) {
        if (chipSetMap == null || chipSetMap.isEmpty()) {
            return true;
        } else if (TextUtils.isEmpty(chipSetKey)) {
            return false;
        } else {
            if (chipSetMap.containsKey(chipSetKey)) {
                String chipSetValue = chipSetMap.get(chipSetKey);
                if (checkFilter(chipSetValue)) {
                    return true;
                } else {
                    String[] chipSetArray = chipSetValue.split(",");
                    for (String chipSetPattern : chipSetArray) {
                        if (TVDynamic.isMatch(chipSetPattern, chipSet)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean checkFilter(String filterConfig) {
        return TextUtils.isEmpty(filterConfig) || "*".equals(filterConfig);
    }

    @Override
    public String toString() {
        return "enableDynamic:" + enableDynamic
                + " enableAssetDynamic:" + enableAssetDynamic
                + " enableNetDynamic:" + enableNetDynamic
                + " supportMarket:" + supportMarket
                + " channelSet:" + channelSet
                + " chipSetMap:" + chipSetMap;
    }
}
