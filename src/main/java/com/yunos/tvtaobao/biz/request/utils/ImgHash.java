package com.yunos.tvtaobao.biz.request.utils;

/**
 * Turns a takeout image hash (hex digits and an extension, e.g. "3a5f...e1jpeg") into its
 * address on the image host: host/3/a5/f...e1.jpeg. The host comes from the setting
 * "zalriria.eleme.image.host" and is this machine by default.
 */
public class ImgHash {

    private static final String[] EXTENSIONS = {"jpeg", "jpg", "png", "gif", "webp"};

    public static String buildUrlFromHash(String hash) {
        if (hash == null || hash.length() < 4) {
            return hash;
        }
        if (hash.startsWith("http://") || hash.startsWith("https://")) {
            return hash;
        }
        String ext = "";
        for (String e : EXTENSIONS) {
            if (hash.endsWith(e)) {
                ext = e;
                hash = hash.substring(0, hash.length() - e.length());
                break;
            }
        }
        String host = System.getProperty("zalriria.eleme.image.host", "http://127.0.0.1:8080/eleme");
        return host + "/" + hash.charAt(0) + "/" + hash.substring(1, 3) + "/" + hash.substring(3)
                + (ext.length() > 0 ? "." + ext : "");
    }

    /**
     * The takeout pages also ask for an image at a size; the image host here serves each image
     * at one size, which the views scale.
     */
    public static String buildUrlFromHash(String hash, int width, int height) {
        return buildUrlFromHash(hash);
    }
}
