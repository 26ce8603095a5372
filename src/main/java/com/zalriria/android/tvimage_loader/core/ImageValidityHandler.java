package com.zalriria.android.tvimage_loader.core;

import com.zalriria.android.tvimage_loader.ImageUrlBean;

/**
 * Decides whether an image can be used for a view of the given pixel size.
 */
public interface ImageValidityHandler {

    /**
     * 验证图片是否有效
     * @param url 图片链接
     * @param viewWidth 图片view的宽 单位px
     * @param viewHeight 图片view的高
     * @return 是否有效
     */
    boolean validity(ImageUrlBean url, int viewWidth, int viewHeight);
}
