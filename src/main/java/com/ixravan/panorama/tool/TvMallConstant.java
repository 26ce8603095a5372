package com.ixravan.panorama.tool;

/**
 * What the panorama screens are opened with (their extras set these): box id, TOP keys, whether a TOP session
 * (login) is there, alipay id, and the points service host, which points at this machine until an extra names
 * another. MAIN_PAGE (the account page on that host, as the app's Constants.MAIN_PAGE) follows the host through
 * refreshMainPage().
 */
public class TvMallConstant {
    public static String STBID = "";
    public static String APP_KEY = "";
    public static String APP_SECRET = "";
    public static boolean TOPSESSION = false;
    public static String ALIPAYID = "";
    public static String PIONT_SERVICE_HOST = "http://127.0.0.1:8080";
    public static String MAIN_PAGE = PIONT_SERVICE_HOST + "/api/v2/account/login";

    public static void refreshMainPage() {
        MAIN_PAGE = PIONT_SERVICE_HOST + "/api/v2/account/login";
    }
}
