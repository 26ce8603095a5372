/*
 * Checks that a wrapped image URL is usable before loading. It returns false for a null bean, an
 * empty URL, or any URL containing "://about:blank", and true for everything else, without
 * checking whether the address can be reached.
 */
package com.zalriria.android.tvimage_loader.strategy;

import android.text.TextUtils;

import com.zalriria.android.tvimage_loader.ImageUrlBean;
import com.zalriria.android.tvimage_loader.core.ImageValidityHandler;

/**
 * @description 图片有效性检测。注意为了区别可用，进行了ImageUrlBean包装
 */
public class ImageUrlValidityHandler implements ImageValidityHandler {

    /**
     * 检验URL有效性
     * @return true：  可用  false: 有问题不可用
     */
    @Override
    public boolean validity(ImageUrlBean imageUrlBean, int width, int height) {
        //不存在 不处理
        if(imageUrlBean == null || TextUtils.isEmpty(imageUrlBean.getUrl()))
            return false;


        //处理非法链接
        if(imageUrlBean.getUrl().contains("://about:blank")){
            return false;
        }

        return true;
    }


}
