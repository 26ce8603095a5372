package com.ixravan.panorama.tool;

/**
 * What the panorama screens are opened with (their extras set these): box id, TOP keys and
 * session, alipay id, and the points service host, which points at this machine until an extra
 * names another.
 */
public class TvMallConstant {
    public static String STBID = "";
    public static String APP_KEY = "";
    public static String APP_SECRET = "";
    public static String TOPSESSION = "";
    public static String ALIPAYID = "";
    public static String PIONT_SERVICE_HOST = "http://127.0.0.1:8080";
}
