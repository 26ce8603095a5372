/*
 * Reveals its children from left to right. While animating, dispatchDraw clips child drawing to a
 * width proportional to progress and draws a 50-pixel strip from a supplied bitmap just right of
 * the clip edge. Progress is wall-clock time since startViewAnimation divided by the duration, and
 * each frame invalidates again until progress reaches 1. At that point, if a listener is set,
 * onAnimationEnd fires and normal drawing resumes. Set the duration, strip bitmap and listener
 * before calling startViewAnimation.
 */
package com.yunos.tv.zhuanti.activity.tvshopping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class ShearAnimationLayout extends LinearLayout {
    private static final int SHEAR_WIDTH = 50;
    
    private Bitmap mShearBackgroudbm = null;
    private boolean isAnimation;
    /**
     * Progress from 0 to 1, and the fraction of the width left unclipped.
     */
    private float mInterpolatedTime = 0; //animation time
    private long mStarttime = 0;
    private long durationMillis = 0;
    private Animation.AnimationListener mAnimationListener;
    
    public ShearAnimationLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
        init();
	}

	public ShearAnimationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        init();
	}

	public ShearAnimationLayout(Context context) {
		super(context);
        init();
	}
	
	private void init() {
	    durationMillis = 0;
	    isAnimation = false;
	}
	
	private void reset() {
	    mInterpolatedTime = 0;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
	    if (isAnimation) {
    	    int width = getWidth();
    	    int height = getHeight();
    	    // Example: width 400 at progress 0.25 shows 100 pixels of children, with the strip
    	    // drawn from x = 100.
    	    int clipWidth = (int) (width*mInterpolatedTime);
    	    canvas.save();
    	    canvas.clipRect(0,0,clipWidth,height);
    	    super.dispatchDraw(canvas);
    	    canvas.restore();
    	    if(mShearBackgroudbm!=null && !mShearBackgroudbm.isRecycled()){
                canvas.drawBitmap(mShearBackgroudbm, clipWidth, 0, null);
            }
    	    // isAnimation is cleared here, so this fires once when progress reaches 1.
    	    if (mInterpolatedTime >= 1 && mAnimationListener != null) {
                isAnimation = false;
                mAnimationListener.onAnimationEnd(null);
    	    }
    	    // advance the progress after this frame and request the next one
            if (durationMillis > 0 && mInterpolatedTime < 1) {
    	        long times_space = System.currentTimeMillis() - mStarttime;
                // Example: duration 500 ms with 250 ms elapsed gives 0.5, and anything past 500 ms
                // clamps to 1. Math.max keeps progress from moving backwards between frames.
                if (times_space > durationMillis) {
                    mInterpolatedTime = 1;
                } else {
        	        float interpolatedTime = (float)times_space / (float)durationMillis;
        	        mInterpolatedTime = Math.max(interpolatedTime, mInterpolatedTime);
                }
    	        invalidate();
    	    }
        
	    } else {
	        super.dispatchDraw(canvas);
	    }
	}
	
	/**
	 * Recycles the previous strip, then cuts a new one from the source's rightmost 50 columns at
	 * full height. A null or recycled source leaves no strip, and only children are drawn.
	 */
	public void setShearBackgroud(Bitmap source) {
        if(mShearBackgroudbm!=null && !mShearBackgroudbm.isRecycled()){
            mShearBackgroudbm.recycle();
            mShearBackgroudbm = null;
        }
        if (source != null && !source.isRecycled()) {
            int x = SHEAR_WIDTH;
            int y = source.getHeight();
            int startx = source.getWidth() - SHEAR_WIDTH;
            mShearBackgroudbm = Bitmap.createBitmap(source, startx, 0, x, y);
        }
	}
	
	public void setAnimationDuration(long durationMillis) {
	    this.durationMillis = durationMillis;
	}
	
	public void setViewAnimationListener(Animation.AnimationListener l) {
	    mAnimationListener = l;
	}
	
	/**
	 * Restarts progress at 0 from the current time. The listener's onAnimationStart receives null
	 * rather than an Animation.
	 */
	public void startViewAnimation() {
	    reset();
        mStarttime = System.currentTimeMillis();
	    isAnimation = true;
	    if (mAnimationListener != null) {
	        mAnimationListener.onAnimationStart(null);
	    }
	    invalidate();
	}
}
