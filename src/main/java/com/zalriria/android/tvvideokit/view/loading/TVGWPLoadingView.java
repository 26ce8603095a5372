/*
 * Shows a full-size loading overlay with a frame animation. Construction inflates the layout and
 * sets the animated background, show adds the view to a container, and dismiss removes it.
 * Attaching to a window starts the AnimationDrawable and detaching stops it, so the animation runs
 * only while the overlay is on screen.
 */
package com.zalriria.android.tvvideokit.view.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import rca.rc.zalriria.R;

public class TVGWPLoadingView extends FrameLayout {

    private ImageView ivLoading;
    private ViewGroup rootView;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ivLoading is assigned in init, which each constructor calls; the type check means
        // nothing is started if the background is not an AnimationDrawable.
        if (ivLoading != null) {
            Drawable background = ivLoading.getBackground();
            if (background instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) background;
                if (animationDrawable.isRunning()) {
                    return;
                }
                animationDrawable.start();
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // rootView is cleared on detach, so it refers to a container only between show and
        // removal.
        rootView = null;
        if (ivLoading != null) {
            Drawable background = ivLoading.getBackground();
            if (background instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) background;
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tvvideokit_view_loadding, this);
        ivLoading = (ImageView) findViewById(com.yunos.voice.R.id.iv_loading);
        ivLoading.setBackgroundResource(R.drawable.tvvideokit_loading_anim);
    }

    public void show(ViewGroup root) {
        if (root == null) {
            return;
        }
        // A view already inside another container is left there and this call does nothing;
        // calling show twice with the same root adds it only once.
        if (getParent() != null && getParent() != root) {
            return;
        }
        if (getParent() == null) {
            root.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        this.rootView = root;
    }

    public void dismiss() {
        if (getParent() == null) {
            return;
        }
        // Removes the view from whatever its current parent is, not only the root given to show;
        // any error during removal is swallowed.
        try {
            ((ViewGroup) getParent()).removeView(this);
        } catch (Throwable ignored) {
        }
    }

    public TVGWPLoadingView(Context context) {
        super(context);
        init();
    }

    public TVGWPLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVGWPLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
