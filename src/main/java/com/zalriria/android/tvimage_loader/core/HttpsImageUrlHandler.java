/*
 * Forces every non-empty URL to https, or to http after setOpenHttp(true), by rebuilding the
 * parsed Uri with the new scheme. The degrade sizes are ignored.
 */
package com.zalriria.android.tvimage_loader.core;

import android.net.Uri;
import android.text.TextUtils;

public class HttpsImageUrlHandler implements ImageUrlHandler {

    /**
     * Read on every call, so a change affects only later calls.
     */
    private boolean openHttp = false;

    @Override
    public String handlerUrl(ImageUrlBean imageUrlBean, int degradeWidth, int degradeHeight) throws Exception {
        String url = imageUrlBean.getUrl();
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String schemeStr = openHttp ? "http" : "https";
        Uri oldUri = Uri.parse(url);
        Uri replaceSchemeUri = oldUri.buildUpon().scheme(schemeStr).build();
        return replaceSchemeUri.toString();
    }

    public void setOpenHttp(boolean openHttp) {
        this.openHttp = openHttp;
    }
}
