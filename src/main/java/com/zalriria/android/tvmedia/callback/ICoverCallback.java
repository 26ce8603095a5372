/*
 * Receives the bitmap produced once a cover image finishes loading.
 */
package com.zalriria.android.tvmedia.callback;

import android.graphics.Bitmap;

public interface ICoverCallback {
    void onLoadFinish(Bitmap bitmap);
}
