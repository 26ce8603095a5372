/*
 * Holds the image URL of one banner page. The no-argument constructor leaves the URL null until
 * setImageUrl is called.
 */
package com.zalriria.android.tvviews.banner.loopbanner.model;

/**
 * A banner page that shows one image.
 */
public class BannerItem implements IBannerMO {

    private String imageUrl;

    public BannerItem() {
    }

    public BannerItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
