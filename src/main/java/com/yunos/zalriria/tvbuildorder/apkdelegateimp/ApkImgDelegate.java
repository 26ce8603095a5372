/*
 * Loads an image URL into an ImageView and picks the loading path by whether a listener was given.
 * Without a listener, GlideManager displays the image straight into the view. With a listener,
 * Glide decodes a bitmap into a custom target that sets the view and reports completion or
 * failure. Exceptions while starting either load become a failure callback.
 */
package com.yunos.zalriria.tvbuildorder.apkdelegateimp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalriria.android.tvcommon.delegate.ImageDelegate;
import com.yunos.tv.core.common.GlideManager;

public class ApkImgDelegate implements ImageDelegate {

    @Override
    public void loadImage(final String url, final ImageView iv, final Object listener) {
        try {
            // A null listener needs no callbacks, so the shared GlideManager display path is used.
            if (listener == null) {
                GlideManager.get().displayImage(iv.getContext(), url, iv);
            } else {
                Glide.with(iv.getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The bitmap is set on the view only when the listener is an
                        // ImageLoadingListener; a listener of another type leaves the view
                        // unchanged.
                        if (listener != null && listener instanceof ImageDelegate.ImageLoadingListener) {
                            iv.setImageBitmap(resource);
                            ((ImageLoadingListener) listener).onLoadingComplete(url, iv, resource);
                        }
                    }

                    // Left empty because this target keeps no bitmap of its own; the view is not
                    // reset when Glide clears the load.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (listener != null && listener instanceof ImageLoadingListener) {
                            ((ImageLoadingListener) listener).onLoadingFailed(url, iv, "");
                        }
                    }
                });
            }
        } catch (Exception e) {
            if (listener != null && listener instanceof ImageLoadingListener) {
                ((ImageLoadingListener) listener).onLoadingFailed(url, iv, "");
            }
        }
    }

    @Override
    public void remove(Context ctx, String url) {

    }
}
