package com.zalriria.android.tvimage_core.core;

import com.zalriria.android.tvimage_loader.core.ImageUrlBean;

/**
 * 图片合法性校验器
 */
public interface ImageValidityHandler {
    /**
     * @param bean          要显示的图片
     * @param displayWidth  图片要显示的宽度
     * @param displayHeight 图片要显示的高度
     * @return true：图片合法，false：图片非法
     */
    boolean validity(ImageUrlBean bean, int displayWidth, int displayHeight);
}
