package com.aliyun.ams.tyid.mtop;

/**
 * The request parameters that travel as HTTP headers: each parameter key (the x-state key) and
 * its header name.
 */
public enum MtopHeaderFieldEnum {
    TTID("x-ttid", "ttid"),
    VERSION("x-pv", "pv"),
    APPKEY("x-appkey", "appKey"),
    SID("x-sid", "sid"),
    TIME("x-t", "t"),
    SIGN("x-sign", "sign"),
    UMT("x-umt", "umt"),
    UTDID("x-utdid", "utdid"),
    FEATURES("x-features", "x-features"),
    USER_AGENT("user-agent", "user-agent"),
    CACHE_CONTROL("cache-control", "cache-control"),
    UNIT_INFO("x-unitinfo", "x-unitinfo"),
    REFER("f-refer", "f-refer"),
    TRACE_ID("x-c-traceid", "x-c-traceid"),
    NET_TYPE("x-nettype", "netType"),
    NET_QUALITY("x-nq", "nq");

    private final String headField;
    private final String xstateKey;

    MtopHeaderFieldEnum(String headField, String xstateKey) {
        this.headField = headField;
        this.xstateKey = xstateKey;
    }

    public String getHeadField() {
        return headField;
    }

    public String getXstateKey() {
        return xstateKey;
    }
}
