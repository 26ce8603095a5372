/*
 * Callbacks through which a loader reports loading, success or failure.
 */
package com.yunos.account.utils;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void onBitmapLoaded(Bitmap b);
    void onBitmapFailed();
    void onBitmapLoading();
}
