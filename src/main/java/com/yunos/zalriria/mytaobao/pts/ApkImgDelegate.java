/*
 * Loads an image from a URL into an ImageView through MImageLoader and reports the outcome to an
 * optional listener. The Glide bitmap target sets the bitmap on the view and calls
 * onLoadingComplete. Load failures, and exceptions thrown while starting the load, both end in
 * onLoadingFailed with an empty reason.
 */
package com.yunos.zalriria.mytaobao.pts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvpoints.delegate.ImageDelegate;

public class ApkImgDelegate implements ImageDelegate {
    @Override
    public void loadImage(final String url, final ImageView iv, final Object listener) {
        try {
            MImageLoader.getInstance().displayImage(iv.getContext(), url, new BitmapImageViewTarget(iv) {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    super.onResourceReady(resource, transition);
                    iv.setImageBitmap(resource);
                    // The listener is typed as Object, so only an ImageLoadingListener is
                    // notified; null or any other type is silently ignored.
                    if (listener instanceof ImageDelegate.ImageLoadingListener) {
                        ((ImageLoadingListener) listener).onLoadingComplete(url, iv, resource);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (listener instanceof ImageLoadingListener) {
                        ((ImageLoadingListener) listener).onLoadingFailed(url, iv, "");
                    }
                }
            });
        } catch (Exception e) {
            // Errors raised while starting the load, such as a null view failing on getContext,
            // are reported the same way as a failed load.
            if (listener instanceof ImageLoadingListener) {
                ((ImageLoadingListener) listener).onLoadingFailed(url, iv, "");
            }
        }

    }

    @Override
    public void remove(Context ctx, String url) {

    }
}
