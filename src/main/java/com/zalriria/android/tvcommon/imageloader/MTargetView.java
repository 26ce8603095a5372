/*
 * Same bridge as the bitmap target, but bound to a View through Glide's CustomViewTarget, so Glide
 * waits for that view's size; results reach onSuccess and failures reach onFailed.
 */
package com.zalriria.android.tvcommon.imageloader;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class MTargetView extends CustomViewTarget<View,BitmapDrawable> implements MTarget{

    private int[] size;

    /**
     * The view must be non-null; its width and height are captured once here, giving 0 by 0 before
     * layout.
     */
    public MTargetView(View view) {
        super(view);
        this.size = new int[]{view.getWidth(),view.getHeight()};
    }

    @Override
    public int[] getViewSize() {
        return size;
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {

    }

    @Override
    public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
        onSuccess(resource);
    }

    @Override
    protected void onResourceLoading(Drawable placeholder) {
        super.onResourceLoading(placeholder);
    }


    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        onFailed(errorDrawable);
    }
}
