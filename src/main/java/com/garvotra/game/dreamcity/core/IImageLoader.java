/*
 * Defines how images are fetched: a URL is loaded either into a bitmap handed to a listener or
 * straight into an ImageView, with flags for memory caching and rounding, and a QR image of a
 * given size can be generated the same way.
 */
package com.garvotra.game.dreamcity.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public interface IImageLoader {

    /**
     * Receives the outcome of one load: either the decoded bitmap or a failure with no detail.
     */
    interface ImgLoadListener {
        void onSuccess(Bitmap result);

        void onFailed();
    }

    void load(Context context, String url, boolean memCache, boolean round, ImgLoadListener listener);

    void loadInto(Context context, String url, boolean memCache, boolean round, ImageView imageView);

    void generateQRImage(Context contex, String url, int w, int h, ImgLoadListener loadListener);
}
