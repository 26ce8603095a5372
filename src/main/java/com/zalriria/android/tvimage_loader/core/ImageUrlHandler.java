package com.zalriria.android.tvimage_loader.core;

/**
 * One URL rewriting step. It receives the target size and returns the URL to load.
 */
public interface ImageUrlHandler {
    // Each handler rewrites one kind of bean (this package's, or the top-level one that carries an ImageOptionModel)
    // and leaves the other kind's url as it is.
    default String handlerUrl(ImageUrlBean imageUrlBean, int degradeWidth, int degradeHeight) throws Exception {
        return imageUrlBean.getUrl();
    }

    default String handlerUrl(com.zalriria.android.tvimage_loader.ImageUrlBean imageUrlBean, int degradeWidth, int degradeHeight) throws Exception {
        return imageUrlBean.getUrl();
    }
}
