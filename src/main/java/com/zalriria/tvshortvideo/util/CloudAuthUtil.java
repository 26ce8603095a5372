package com.zalriria.tvshortvideo.util;

/**
 * Turns a video URL into the one the player opens. The videos of the daren feeds are plain
 * playable URLs, so the URL is handed back as it is, on the caller's thread.
 */
public class CloudAuthUtil {

    public interface UrlConvertCallback {
        void onConvertResult(String url);
    }

    public static void convertUrl(String url, UrlConvertCallback callback) {
        if (callback != null) {
            callback.onConvertResult(url);
        }
    }
}
