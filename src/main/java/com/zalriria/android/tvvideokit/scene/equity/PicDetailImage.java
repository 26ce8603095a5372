package com.zalriria.android.tvvideokit.scene.equity;

/**
 * One piece of a goods detail picture (long pictures are cut into several), tagged with the key
 * of the goods it was split for.
 */
public class PicDetailImage {
    private String key;
    private String image;

    public PicDetailImage(String key, String image) {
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
