package com.zalriria.android.tvimage_loader;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * A TVImageTarget bound to a view: the view is registered for auto-release, and unless a caller
 * overrides the callbacks the image, error or placeholder is set on it.
 */
public class TVImageViewTarget extends TVImageTarget {

    private final View view;
    private int width = Integer.MIN_VALUE;
    private int height = Integer.MIN_VALUE;

    public TVImageViewTarget(View view) {
        this.view = view;
    }

    /**
     * A target with no view of its own, loaded at the given size; a subclass may supply the view
     * through getView.
     */
    public TVImageViewTarget(int width, int height) {
        this.view = null;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public View getView() {
        return view;
    }

    @Override
    public void onResourceReady(BitmapDrawable resource) {
        setDrawable(resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (errorDrawable != null) {
            setDrawable(errorDrawable);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        setDrawable(placeholder);
    }

    private void setDrawable(Drawable drawable) {
        View view = getView();
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else if (view != null) {
            view.setBackground(drawable);
        }
    }
}
