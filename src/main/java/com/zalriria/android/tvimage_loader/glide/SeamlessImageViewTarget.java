/*
 * Generic Glide CustomTarget whose ready and cleared callbacks both do nothing, so a loaded
 * resource is dropped and no view is touched.
 */
package com.zalriria.android.tvimage_loader.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class SeamlessImageViewTarget<T> extends CustomTarget<T> {
    @Override
    public void onResourceReady(T resource, Transition<? super T> transition) {

    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }
}
