/*
 * Accepts an image URL bean only when it is non-null, its URL is non-empty and the URL does not
 * contain the "://about:blank" marker; the width and height arguments play no part.
 */
package com.zalriria.android.tvimage_core.strategy;

import android.text.TextUtils;

import com.zalriria.android.tvimage_core.core.ImageValidityHandler;
import com.zalriria.android.tvimage_loader.core.ImageUrlBean;

public class ImageUrlValidityHandler implements ImageValidityHandler {

    @Override
    public boolean validity(ImageUrlBean urlBean, int width, int height) {

        if (urlBean == null) {
            return false;
        }

        if (TextUtils.isEmpty(urlBean.getUrl())) {
            return false;
        }

        if (urlBean.getUrl().contains("://about:blank")) {
            return false;
        }

        return true;
    }
}
