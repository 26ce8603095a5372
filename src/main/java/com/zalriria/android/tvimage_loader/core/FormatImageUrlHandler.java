/*
 * Appends a format request to URLs on two recognized hosts, so that the server can return the
 * bean's format. Other hosts, and URLs whose path already ends in that extension, come back
 * unchanged. handlerUrl ignores the degrade sizes and calls displayFactory only when both url and
 * format are non-empty.
 */
package com.zalriria.android.tvimage_loader.core;

import android.net.Uri;
import android.text.TextUtils;

public class FormatImageUrlHandler implements ImageUrlHandler {

    @Override
    public String handlerUrl(ImageUrlBean imageUrlBean, int degradeWidth, int degradeHeight) {
        String url = imageUrlBean.getUrl();
        String format = imageUrlBean.getFormat();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(format)) {
            return displayFactory(url, format);
        }
        return url;
    }

    private String displayFactory(String url, String format) {
        try {
            Uri u = Uri.parse(url);
            String path = u.getPath();
            String host = u.getHost();
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(host)) {
                return url;
            }
            // Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the whole
            // path is compared. For example, path /a/b.webp with format webp returns early.
            String temp = path.substring(path.lastIndexOf(".") + 1);
            if (temp.equalsIgnoreCase(format)) {
                return url;
            }
            // First host: appends "_." plus the format once, so x.png becomes x.png_.webp.
            if (host.endsWith("alicdn.com")) {
                String formatSurfix = "_" + "." + format;
                if (!url.contains(formatSurfix)) {
                    url = url + formatSurfix;
                }
            } else if (host.endsWith("oss-cn-hangzhou.aliyuncs.com")) {
                // Second host: adds the processing parameter, using ? or & as needed, and then
                // /format,<format>; each part is added only when it is absent.
                if (!url.contains("x-oss-process")) {
                    url = url + (url.contains("?") ? "&" : "?") + "x-oss-process=image";
                }
                if (!url.contains("/format,")) {
                    url = url + "/format," + format;
                }
            }
        } catch (Exception e) {
            // A parse failure returns the URL as built so far.
            e.printStackTrace();
        }
        return url;
    }
}
