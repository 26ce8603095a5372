/*
 * Binds a Glide load to the view of a TVImageViewTarget and relays the failure, ready and cleared
 * callbacks to that target. Glide takes the request size from the view passed to the superclass.
 */
package com.zalriria.android.tvimage_core.target;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;

public class TVViewTarget extends CustomViewTarget<View, BitmapDrawable> {

    private TVImageViewTarget imageTarget;

    public TVViewTarget(TVImageViewTarget target) {
        super(target.getView());
        this.imageTarget = target;
    }



    /**
     * Glide calls this when the resource is released, and the target receives it as onLoadCleared,
     * where it must stop using the drawable.
     */
    @Override
    protected void onResourceCleared(Drawable placeholder) {
        imageTarget.onLoadCleared(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        imageTarget.onLoadFailed(errorDrawable);
    }

    @Override
    public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
        // The transition is ignored, so the drawable arrives without animation.
        imageTarget.onResourceReady(resource);
    }
}
