// Stand-in for the TV image loader's ImageLoader (outside code that no registry may serve here): hands
// the loading on to universal-image-loader and its results back to the TV loader's listeners.
package com.tvlife.imageloader.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tvlife.imageloader.core.assist.FailReason;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();
    private final com.nostra13.universalimageloader.core.ImageLoader uil = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void init(ImageLoaderConfiguration configuration) {
        if (!uil.isInited()) uil.init(configuration.configuration);
    }

    public boolean isInited() {
        return uil.isInited();
    }

    public void displayImage(String uri, ImageView view) {
        uil.displayImage(uri, view);
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options) {
        uil.displayImage(uri, view, options == null ? null : options.options);
    }

    public void displayImage(String uri, ImageView view, com.tvlife.imageloader.core.listener.ImageLoadingListener listener) {
        uil.displayImage(uri, view, wrap(listener));
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options, com.tvlife.imageloader.core.listener.ImageLoadingListener listener) {
        uil.displayImage(uri, view, options == null ? null : options.options, wrap(listener));
    }

    public void loadImage(String uri, com.tvlife.imageloader.core.listener.ImageLoadingListener listener) {
        cancelled.remove(uri);
        uil.loadImage(uri, wrap(listener));
    }

    public void loadImage(String uri, DisplayImageOptions options, com.tvlife.imageloader.core.listener.ImageLoadingListener listener) {
        cancelled.remove(uri);
        uil.loadImage(uri, options == null ? null : options.options, wrap(listener));
    }

    /** Drops the result of loadImage(uri, ...) still under way: its listener hears onLoadingCancelled. */
    public void cancelLoadTaskFor(String uri) {
        if (uri != null) cancelled.add(uri);
    }

    public void cancelDisplayTask(ImageView view) {
        uil.cancelDisplayTask(view);
    }

    public void clearMemoryCache() {
        uil.clearMemoryCache();
    }

    public com.nostra13.universalimageloader.cache.memory.MemoryCache getMemoryCache() {
        return uil.getMemoryCache();
    }

    public void pause() {
        uil.pause();
    }

    public void resume() {
        uil.resume();
    }

    private ImageLoadingListener wrap(final com.tvlife.imageloader.core.listener.ImageLoadingListener l) {
        if (l == null) return null;
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String uri, View view) {
                l.onLoadingStarted(uri, view);
            }

            @Override
            public void onLoadingFailed(String uri, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
                if (cancelled.remove(uri)) {
                    l.onLoadingCancelled(uri, view);
                    return;
                }
                FailReason.FailType type;
                switch (reason.getType()) {
                    case DECODING_ERROR: type = FailReason.FailType.DECODING_ERROR; break;
                    case OUT_OF_MEMORY: type = FailReason.FailType.OUT_OF_MEMORY; break;
                    case NETWORK_DENIED: type = FailReason.FailType.NETWORK_DENIED; break;
                    case IO_ERROR: type = FailReason.FailType.IO_ERROR; break;
                    default: type = FailReason.FailType.UNKNOWN;
                }
                l.onLoadingFailed(uri, view, new FailReason(type, reason.getCause()));
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                if (cancelled.remove(uri)) l.onLoadingCancelled(uri, view);
                else l.onLoadingComplete(uri, view, bitmap);
            }

            @Override
            public void onLoadingCancelled(String uri, View view) {
                cancelled.remove(uri);
                l.onLoadingCancelled(uri, view);
            }
        };
    }
}
