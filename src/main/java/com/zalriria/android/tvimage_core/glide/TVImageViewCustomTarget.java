/*
 * An abstract Glide target that exposes its ImageView, with load and clear callbacks that do
 * nothing unless a subclass overrides them; its implicit constructor requests the original image
 * size.
 */
package com.zalriria.android.tvimage_core.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class TVImageViewCustomTarget extends CustomTarget<Drawable> {

    /**
     * @return Glide关联的ImageView
     */
    public abstract ImageView getImageView();

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // do nothing
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        //do nothing
    }
}
