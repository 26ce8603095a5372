/*
 * Immutable pair of a key and an image address, both fixed by the constructor and read through
 * getters.
 */
package com.zalriria.android.tvviews.surface.image;

/**
 * 详情长图的一块：所属商品(key)和该块图片地址
 */
public class TVUltraImage {
    private final String key;
    private final String image;

    public TVUltraImage(String key, String image) {
        this.key = key;
        this.image = image;
    }

    public String getKey() {
        return key;
    }

    public String getImage() {
        return image;
    }
}
