/*
 * Adapts a Glide CustomTarget for BitmapDrawable results to MTarget callbacks: a loaded drawable
 * goes to onSuccess and a failure to onFailed, while an optional width/height pair is kept only to
 * be returned by getViewSize.
 */
package com.zalriria.android.tvcommon.imageloader;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class MTargetBitmap extends CustomTarget<BitmapDrawable> implements MTarget {

    /**
     * Width then height; stays null when built with no arguments or with a null view.
     */
    private int[] size;


    public MTargetBitmap() {
    }

    /**
     * The dimensions are read once here, so a view that has not been laid out yet reports 0 by 0.
     */
    public MTargetBitmap(View view) {
        if(view != null) {
            this.size = new int[]{view.getWidth(),view.getHeight()};
        }
    }

    public MTargetBitmap(int viewW,int viewH) {
        this.size = new int[]{viewW,viewH};
    }

    @Override
    public int[] getViewSize() {
        return size;
    }

    @Override
    public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
        onSuccess(resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        onFailed(errorDrawable);
    }
}
