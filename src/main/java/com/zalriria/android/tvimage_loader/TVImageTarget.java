package com.zalriria.android.tvimage_loader;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Receives a loaded image as a BitmapDrawable instead of an ImageView (see TVImage.show).
 */
public abstract class TVImageTarget {

    public void onLoadStarted(Drawable placeholder) {
    }

    public void onResourceReady(BitmapDrawable resource) {
    }

    public void onLoadFailed(Drawable errorDrawable) {
    }

    public void onLoadCleared(Drawable placeholder) {
    }
}
