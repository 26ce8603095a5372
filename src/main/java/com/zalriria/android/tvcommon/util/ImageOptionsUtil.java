/*
 * Builds a new display-options object on each call, with memory and disc caching on and bitmaps
 * decoded as ARGB_4444.
 */
package com.zalriria.android.tvcommon.util;

import android.graphics.Bitmap;

import com.tvlife.imageloader.core.DisplayImageOptions;

public class ImageOptionsUtil {

    public static DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444)//解码方式
                .build();
    }
}
