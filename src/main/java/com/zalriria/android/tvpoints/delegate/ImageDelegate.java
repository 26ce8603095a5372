/*
 * Hides image loading behind two calls, one that loads a URL into an ImageView and one that
 * removes a URL from the cache. The listener parameter is typed Object, so each implementation
 * decides which listener types it accepts.
 */
package com.zalriria.android.tvpoints.delegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片加载委托
 */
public interface ImageDelegate {

    interface ImageLoadingListener {
        void onLoadingStarted(String imageUri, View view);
        /**
         * The failure reason arrives as a string.
         */
        void onLoadingFailed(String imageUri, View view, String failReason);
        void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
        void onLoadingCancelled(String imageUri, View view);
    }

    void loadImage(String url, ImageView imageView, Object imageLoadingListener);

    void remove(Context context, String url);

}
