/*
 * Image load callback contract: supplies view size, receives loaded or error drawable.
 */
package com.zalriria.android.tvcommon.imageloader;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public interface MTarget {

    int[] getViewSize();

    void onSuccess(BitmapDrawable resource);

    void onFailed(Drawable errorDrawable);
}
