/*
 * Forwards image work to an adapter the host sets: bindBitmap asks it to fill an ImageBase at a
 * size, and getBitmap asks it to deliver a result through a Listener. With no adapter, bindBitmap
 * does nothing and getBitmap reports failure at once.
 */
package com.zalriria.tvtangram.wireless.vaf.virtualview.Helper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zalriria.tvtangram.wireless.vaf.virtualview.view.image.ImageBase;

/**
 * Loads images for virtual views through the adapter the host sets; without one nothing loads.
 */
public class ImageLoader {

    public interface IImageLoaderAdapter {
        void bindImage(String url, ImageBase imageBase, int width, int height);

        void getBitmap(String url, int width, int height, Listener listener);
    }

    public interface Listener {
        void onImageLoadSuccess(Bitmap bitmap);

        void onImageLoadSuccess(Drawable drawable);

        void onImageLoadFailed();
    }

    private IImageLoaderAdapter mAdapter;

    public void setImageLoaderAdapter(IImageLoaderAdapter adapter) {
        mAdapter = adapter;
    }

    public void bindBitmap(String url, ImageBase imageBase, int width, int height) {
        if (mAdapter != null) {
            mAdapter.bindImage(url, imageBase, width, height);
        }
    }

    /**
     * Without an adapter a non-null listener hears onImageLoadFailed before this call returns; a
     * null listener is simply not told.
     */
    public void getBitmap(String url, int width, int height, Listener listener) {
        if (mAdapter != null) {
            mAdapter.getBitmap(url, width, height, listener);
        } else if (listener != null) {
            listener.onImageLoadFailed();
        }
    }
}
