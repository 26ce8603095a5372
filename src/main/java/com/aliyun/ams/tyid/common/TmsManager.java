package com.aliyun.ams.tyid.common;

/**
 * Settings the TYID service takes from the TMS configuration.
 */
public class TmsManager {

    /**
     * The age in days after which the Youku token is exchanged: the system property
     * tyid.tms.yktk.refresh, 30 by default.
     */
    public static int getTmsYktkRefreshTime() {
        try {
            return Integer.parseInt(System.getProperty("tyid.tms.yktk.refresh", "30").trim());
        } catch (NumberFormatException e) {
            return 30;
        }
    }
}
