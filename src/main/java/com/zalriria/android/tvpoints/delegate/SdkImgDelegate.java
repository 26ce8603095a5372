/*
 * Implements ImageDelegate on the shared ImageLoaderManager, which it fetches from the context on
 * each call. loadImage chooses a listener by its runtime type. The loader's own listener type is
 * passed straight through. ImageDelegate's listener is wrapped in Adapter so the loader's
 * callbacks reach it. Any other object, including null, loads the image with no listener.
 */
package com.zalriria.android.tvpoints.delegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.tvlife.imageloader.core.assist.FailReason;
import com.zalriria.android.tvcommon.util.ImageLoaderManager;

public class SdkImgDelegate implements ImageDelegate {

    @Override
    public void loadImage(String url, ImageView imageView, Object imageLoadingListenerObj) {
        if (imageLoadingListenerObj == null) {
            ImageLoaderManager.getImageLoaderManager(imageView.getContext()).loadImage(url, imageView, null);
        } else if (imageLoadingListenerObj instanceof com.tvlife.imageloader.core.listener.ImageLoadingListener) {
            com.tvlife.imageloader.core.listener.ImageLoadingListener imageLoadingListener = (com.tvlife.imageloader.core.listener.ImageLoadingListener) imageLoadingListenerObj;
            ImageLoaderManager.getImageLoaderManager(imageView.getContext()).loadImage(url, imageView, imageLoadingListener);
        } else if (imageLoadingListenerObj instanceof ImageDelegate.ImageLoadingListener) {
            ImageDelegate.ImageLoadingListener listener = (ImageDelegate.ImageLoadingListener) imageLoadingListenerObj;
            // Adapter forwards each callback to the matching listener method, so the caller sees
            // the same start, fail, complete and cancel sequence the loader reports.
            com.tvlife.imageloader.core.listener.ImageLoadingListener imageLoadingListener = new Adapter(listener);
            ImageLoaderManager.getImageLoaderManager(imageView.getContext()).loadImage(url, imageView, imageLoadingListener);
        } else {
            // An unrecognised listener type is ignored without error; the image still loads.
            ImageLoaderManager.getImageLoaderManager(imageView.getContext()).loadImage(url, imageView, null);
        }
    }

    @Override
    public void remove(Context context, String url) {
        // Only the in-memory cache entry keyed by this exact URL string is dropped; other caches
        // the loader keeps are not touched here.
        ImageLoaderManager.getImageLoaderManager(context).getLoaderInstance().getMemoryCache().remove(url);
    }

    static class Adapter implements com.tvlife.imageloader.core.listener.ImageLoadingListener {

        final ImageDelegate.ImageLoadingListener listener;

        public Adapter(ImageDelegate.ImageLoadingListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLoadingStarted(String imageUrl, View view) {
            listener.onLoadingStarted(imageUrl ,view);
        }

        @Override
        public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
            // The loader's FailReason is not carried over, so ImageDelegate listeners receive no
            // failure detail.
            listener.onLoadingFailed(imageUrl, view, "");
        }

        @Override
        public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
            listener.onLoadingComplete(imageUrl, view, bitmap);
        }

        @Override
        public void onLoadingCancelled(String imageUrl, View view) {
            listener.onLoadingCancelled(imageUrl, view);
        }
    }
}
