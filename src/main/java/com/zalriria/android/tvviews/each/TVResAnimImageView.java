/*
 * Plays an AnimationDrawable resource as the view's background while the view is attached and
 * visible. Attaching, a VISIBLE visibility change and setAnimRes start it; detaching and any other
 * visibility stop it and clear the background, so the next start loads the resource again.
 */
package com.zalriria.android.tvviews.each;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class TVResAnimImageView extends TVImageView {
    private int animResId = 0;

    public TVResAnimImageView(Context context) {
        super(context);
    }

    public TVResAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVResAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts at once only when already attached; otherwise onAttachedToWindow starts it.
     */
    public void setAnimRes(int animResId) {
        this.animResId = animResId;
        if (isAddToWindow()) {
            toggleLiveAnim(true);
        }
    }

    public boolean isAddToWindow() {
        // Below KitKat this is always false, so there only attaching starts the animation.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isAttachedToWindow();
    }

    private void toggleLiveAnim(boolean isStart) {
        try {
            if (isStart) {
                if (getVisibility() != View.VISIBLE) {
                    return;
                }
                Drawable background = getBackground();
                // The resource is loaded only when there is no background; an existing background
                // is kept and animated only if it is itself an AnimationDrawable.
                if (null == background) {
                    setBackgroundResource(animResId);
                    background = getBackground();
                }
                if (background instanceof AnimationDrawable) {
                    if (!((AnimationDrawable) background).isRunning()) {
                        ((AnimationDrawable) background).start();
                    }
                }
            } else {
                Drawable background = getBackground();
                if (background instanceof AnimationDrawable) {
                    ((AnimationDrawable) background).stop();
                }
                // Clearing here is what lets a later start reload animResId.
                setBackgroundDrawable(null);
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failing resource leaves the view without
            // animation instead of throwing.
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        toggleLiveAnim(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        toggleLiveAnim(false);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // VISIBLE before the view is attached also takes the stop branch and clears the
        // background.
        if (visibility == View.VISIBLE && isAddToWindow()) {
            toggleLiveAnim(true);
        } else {
            toggleLiveAnim(false);
        }
    }
}
