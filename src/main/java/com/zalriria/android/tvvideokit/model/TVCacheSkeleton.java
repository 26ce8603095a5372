/*
 * Holds an asset path with a width and height, all set together by the constructor and changeable
 * later through setters. There is no no-argument constructor, so every instance must be given all
 * three values.
 */
package com.zalriria.android.tvvideokit.model;

public class TVCacheSkeleton {

    private String skeletonAssetPath;
    /**
     * Width and height are plain ints with no unit or range check; zero or negative values are
     * stored as given.
     */
    private int skeletonWidth;
    private int skeletonHeight;

    public TVCacheSkeleton(String skeletonAssetPath, int skeletonWidth, int skeletonHeight) {
        this.skeletonAssetPath = skeletonAssetPath;
        this.skeletonWidth = skeletonWidth;
        this.skeletonHeight = skeletonHeight;
    }

    public String getSkeletonAssetPath() {
        return skeletonAssetPath;
    }

    public void setSkeletonAssetPath(String skeletonAssetPath) {
        this.skeletonAssetPath = skeletonAssetPath;
    }

    public int getSkeletonWidth() {
        return skeletonWidth;
    }

    public void setSkeletonWidth(int skeletonWidth) {
        this.skeletonWidth = skeletonWidth;
    }

    public int getSkeletonHeight() {
        return skeletonHeight;
    }

    public void setSkeletonHeight(int skeletonHeight) {
        this.skeletonHeight = skeletonHeight;
    }
}
