package com.zalriria.android.tvimage_loader.core;

/**
 * One URL rewriting step. It receives the target size and returns the URL to load.
 */
public interface ImageUrlHandler {
    String handlerUrl(ImageUrlBean imageUrlBean, int degradeWidth, int degradeHeight) throws Exception;
}
