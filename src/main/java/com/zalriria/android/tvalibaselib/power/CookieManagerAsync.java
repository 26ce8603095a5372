package com.zalriria.android.tvalibaselib.power;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * The cookie store of the SDK's OkHttp calls: the system's WebView cookie jar, so that pages and
 * gateway calls share their cookies. Where no WebView is present, calls keep no cookies.
 */
public class CookieManagerAsync {

    private static volatile boolean ready;

    public static void setup(Context context) {
        try {
            CookieManager.getInstance().setAcceptCookie(true);
            ready = true;
        } catch (Throwable e) {
        }
    }

    public static String getCookie(String url) {
        if (!ready) {
            return null;
        }
        try {
            return CookieManager.getInstance().getCookie(url);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Stores one Set-Cookie value for the url; the jar is written out on its own thread.
     */
    public static void setCookie(String url, String cookie) {
        if (!ready) {
            return;
        }
        try {
            CookieManager manager = CookieManager.getInstance();
            manager.setCookie(url, cookie);
            manager.flush();
        } catch (Throwable e) {
        }
    }
}
