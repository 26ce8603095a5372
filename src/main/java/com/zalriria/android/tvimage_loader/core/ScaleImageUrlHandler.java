/*
 * Adds size parameters to a non-empty URL through MemoryCacheSmartHandler.displayFactory, using
 * the degrade width and height. It falls back to the original URL when that call returns an empty
 * string.
 */
package com.zalriria.android.tvimage_loader.core;

import android.text.TextUtils;

public class ScaleImageUrlHandler implements ImageUrlHandler {

    @Override
    public String handlerUrl(ImageUrlBean imageUrlBean, int degradeWidth, int degradeHeight) {
        String url = imageUrlBean.getUrl();
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String resultUrl = MemoryCacheSmartHandler.displayFactory(imageUrlBean.getUrl(), degradeWidth, degradeHeight);
        return TextUtils.isEmpty(resultUrl) ? imageUrlBean.getUrl() : resultUrl;
    }
}
