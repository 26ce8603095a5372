/*
 * A Glide target that ignores loaded and cleared resources, so it never touches a view; having no
 * constructor of its own, it asks Glide for the original size.
 */
package com.zalriria.android.tvimage_core.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 不会自动调用imgeView.setBackgroundColor
 */
public class SeamlessImageViewTarget<T> extends CustomTarget<T> {
    @Override
    public void onResourceReady(T resource, Transition<? super T> transition) {
        // do nothing
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // do nothing
    }
}
