/*
 * Adapts image-loader target callbacks to an ImageLoadV2Helper SimpleLoadListener, passing the
 * requested url along with each result. A ready resource hands the drawable's bitmap to
 * onLoadingComplete, while a failed or cleared load reports onLoadingFailed with null details. The
 * listener is the only shared state. Success and failure drop it so no later callback reaches it,
 * but a clear leaves it in place. The target view is supplied only by an ImageViewLoadListener.
 */
package com.zalriria.android.tvcommon.imageloader;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;

@Deprecated
public class MImageViewTarget extends TVImageViewTarget {

    private ImageLoadV2Helper.SimpleLoadListener simpleLoadListener;
    /**
     * Passed unchanged to every listener callback so the listener can tell which request finished.
     */
    private String url;

    public MImageViewTarget(String url, ImageLoadV2Helper.SimpleLoadListener simpleLoadListener) {
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.url = url;
        this.simpleLoadListener = simpleLoadListener;
    }

    @Override
    public View getView() {
        // Returns null when there is no listener, when it was dropped after a terminal callback,
        // or when it is a plain SimpleLoadListener.
        if (null == simpleLoadListener) {
            return null;
        }
        if (simpleLoadListener instanceof ImageLoadV2Helper.ImageViewLoadListener) {
            return ((ImageLoadV2Helper.ImageViewLoadListener) simpleLoadListener).getView();
        }
        return null;
    }

    public void clearImageView() {
        if (null == simpleLoadListener) {
            return;
        }
        if (simpleLoadListener instanceof ImageLoadV2Helper.ImageViewLoadListener) {
            ((ImageLoadV2Helper.ImageViewLoadListener) simpleLoadListener).clear();
        }
    }

    @Override
    public void onResourceReady(BitmapDrawable drawable) {
        if (null != simpleLoadListener) {
            simpleLoadListener.onLoadingComplete(url, null, drawable.getBitmap());
        }
        // Dropping the listener makes any later callback on this target a no-op for the caller.
        simpleLoadListener = null;
        clearImageView();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // The listener is kept here, so a later ready or failed callback can still reach it.
        if (null != simpleLoadListener) {
            simpleLoadListener.onLoadingFailed(url, null, null);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (null != simpleLoadListener) {
            simpleLoadListener.onLoadingFailed(url, null, null);
        }
        simpleLoadListener = null;
        clearImageView();
    }
}
