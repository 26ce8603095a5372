/*
 * Abstract Glide target for Drawables that exposes its ImageView through getImageView. Its ready
 * and cleared callbacks are empty, so a subclass overrides them to show or release the image.
 */
package com.zalriria.android.tvimage_loader.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class TVImageViewCustomTarget extends CustomTarget<Drawable> {

    public abstract ImageView getImageView();

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }
}
