package com.zalriria.android.tvimage_loader.core;

import com.zalriria.android.tvimage_loader.TVImage;

/**
 * First handler of the chain: gives a url without a scheme the http one ("//host/a.png" becomes
 * "http://host/a.png"), so that the later handlers can parse it.
 */
public class SchemeCheckUrlHandler implements ImageUrlHandler {

    @Override
    public String handlerUrl(ImageUrlBean imageUrlBean, int degradeWidth, int degradeHeight) throws Exception {
        return TVImage.Builder.checkHttpUrl(imageUrlBean.getUrl());
    }
}
