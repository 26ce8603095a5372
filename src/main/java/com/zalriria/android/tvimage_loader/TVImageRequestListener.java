/*
 * Callbacks for the failure or success of an image request; each also receives the URL and a flag.
 */
package com.zalriria.android.tvimage_loader;

import android.graphics.drawable.BitmapDrawable;

public interface TVImageRequestListener {
    boolean onLoadFailed(Exception e, String url, boolean isUrlModify);

    boolean onResourceReady(BitmapDrawable resource, String url, boolean isUrlModify);
}
