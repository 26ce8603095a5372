/*
 * Static helpers that scale design sizes from 720- or 1080-pixel-high reference screens to the
 * device's height, and that load an image into a view's background on the main thread.
 */
package com.garvotra.game.dreamcity.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;

public class Utils {

    /**
     * Each ratio is computed once, from the first Context passed in, and reused for all later
     * calls. A value of 0 means not yet computed.
     */
    private static double ratio1080;
    private static double ratio720;
    private static DisplayMetrics dm;
    private static Handler handler;

    /**
     * Scales by the screen height divided by 720 and rounds up. For example, a 1080-pixel height
     * gives a ratio of 1.5, so 30 becomes 45 and 5 becomes ceil(7.5) = 8.
     */
    public static int resolve720PxSize(Context context, float pxSize) {
        if (ratio720 == 0) {
            dm = context.getResources().getDisplayMetrics();
            ratio720 = dm.heightPixels * 1.0 / 720;
        }
        return (int) Math.ceil(ratio720 * pxSize);
    }

    public static int resolve1080PxSize(Context context, float pxSize) {
        if (ratio1080 == 0) {
            dm = context.getResources().getDisplayMetrics();
            ratio1080 = dm.heightPixels * 1.0 / 1080;
        }
        return (int) Math.ceil(ratio1080 * pxSize);
    }


    /**
     * This short form never uses the loader's memory cache.
     */
    public static void displayImage(final View view, final boolean focus, String url) {
        displayImage(view, url, focus, false);
    }

    public static void displayImage(final View view, String url, final boolean focus, boolean cache) {
        ImageLoaderManager.load(view.getContext(), url, cache, new IImageLoader.ImgLoadListener() {
            @Override
            public void onSuccess(final Bitmap result) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                // The loader callback may arrive on any thread, so the background is set through a
                // lazily created main-looper Handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // only apply when the focus state still matches the requested image
                        if (view.hasFocus() != focus) {
                            return;
                        }
                        // setBackground exists only from Jelly Bean, so older devices use the
                        // older setter.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            view.setBackground(new BitmapDrawable(result));
                        } else {
                            view.setBackgroundDrawable(new BitmapDrawable(result));
                        }
                    }
                });
            }

            @Override
            public void onFailed() {

            }
        });

    }

}
