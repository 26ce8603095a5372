package com.zalriria.voicesdk.base;

/**
 * What the voice SDK is told at start: the page the user is on (so a voice command applies to it)
 * and the device's location, which takeout search falls back on when none is saved.
 */
public class SDKInitConfig {

    private static String location;

    public static void setCurrentPage(String page) {
        BaseConfig.currentPage = page;
    }

    public static String getLocation() {
        return location;
    }
}
