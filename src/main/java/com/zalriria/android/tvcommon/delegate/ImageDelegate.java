/*
 * Contract for an image loader: load a URL into an ImageView with options whose type each
 * implementation defines, remove by URL, and report start, failure, completion and cancellation
 * through a listener.
 */
package com.zalriria.android.tvcommon.delegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public interface ImageDelegate {

    public void loadImage(String url, ImageView imageView, Object options);

    public void remove(Context context, String url);

    public static interface ImageLoadingListener {
        void onLoadingStarted( String imageUri, View view);

        void onLoadingFailed(String imageUri, View view, String failReason);

        void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

        void onLoadingCancelled(String imageUri, View view);
    }
}
