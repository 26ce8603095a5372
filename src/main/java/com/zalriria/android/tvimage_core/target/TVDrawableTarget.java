/*
 * Adapts a Glide CustomTarget that receives a BitmapDrawable to a TVImageTarget by forwarding each
 * lifecycle callback to it. The wrapped target is set once at construction and must be non-null,
 * since every callback dereferences it.
 */
package com.zalriria.android.tvimage_core.target;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalriria.android.tvimage_loader.TVImageTarget;

public class TVDrawableTarget extends CustomTarget<BitmapDrawable> {

    private TVImageTarget imageTarget;

    public TVDrawableTarget(TVImageTarget target) {
        this.imageTarget = target;
    }

    /**
     * Passes a fixed width and height to Glide so the load is sized to them; the one-argument
     * constructor keeps the CustomTarget default size.
     */
    public TVDrawableTarget(int w,int h,TVImageTarget target) {
        super(w,h);
        this.imageTarget = target;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        imageTarget.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        imageTarget.onLoadFailed(errorDrawable);
    }

    @Override
    public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
        // The transition is dropped, so the drawable is handed over with no transition applied.
        imageTarget.onResourceReady(resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        imageTarget.onLoadCleared(placeholder);
    }
}
