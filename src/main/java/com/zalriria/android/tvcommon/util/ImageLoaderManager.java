package com.zalriria.android.tvcommon.util;

import android.content.Context;
import android.widget.ImageView;

import com.tvlife.imageloader.core.ImageLoader;
import com.tvlife.imageloader.core.ImageLoaderConfiguration;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;

/**
 * The SDK pages' image loader: the one TV image loader of the app, set up on first use with the
 * application context. Loading with a view displays the image there.
 */
public class ImageLoaderManager {

    private static ImageLoaderManager sInstance;

    private final ImageLoader mImageLoader = ImageLoader.getInstance();

    private ImageLoaderManager(Context context) {
        if (!mImageLoader.isInited()) {
            mImageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
        }
    }

    public static synchronized ImageLoaderManager getImageLoaderManager(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoaderManager(context);
        }
        return sInstance;
    }

    public ImageLoader getLoaderInstance() {
        return mImageLoader;
    }

    public void loadImage(String uri, ImageLoadingListener listener) {
        mImageLoader.loadImage(uri, listener);
    }

    public void loadImage(String uri, ImageView view, ImageLoadingListener listener) {
        mImageLoader.displayImage(uri, view, listener);
    }
}
