package com.aliyun.ams.tyid.mtop;

import android.content.Context;

/**
 * The MTOP entry that the account service calls: URL and API version. The URL is the system
 * property tyid.mtop.url, this machine by default.
 */
public class MTopServerInfo {

    private static final String API_VERSION = "1.0";

    public String mtopDNSURL;
    public String mtopVersion = API_VERSION;

    public MTopServerInfo(Context context) {
        mtopDNSURL = System.getProperty("tyid.mtop.url", "http://127.0.0.1/rest/api3.do?");
    }

    @Override
    public String toString() {
        return "mtopDNSURL:" + mtopDNSURL + ", mtopVersion:" + mtopVersion;
    }
}
