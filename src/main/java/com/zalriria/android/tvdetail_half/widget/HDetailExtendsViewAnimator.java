/*
 * Cross-fades between two bitmaps drawn at the canvas origin, driven by a ValueAnimator whose 0 to
 * 1 progress becomes an alpha of 0 to 255. Each start takes the pair in turn from a two-item list,
 * so successive starts fade bitmap1 into bitmap2, then bitmap2 into bitmap1, and so on. draw is
 * called from the surface view's worker thread and reads the alpha written by the update callback.
 * stop cancels the animation and recycles both bitmaps, after which draw paints nothing.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class HDetailExtendsViewAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener{

    private ValueAnimator animator;
    /**
     * Current fade level; it keeps its last value after the animation ends, 255 after a full run.
     */
    public int alpha = 0;
    private int currentIndex;
    private int animatorDuration = 500;
    private Paint mPaint;
    private Bitmap currentBitmap;
    private Bitmap otherBitmap;

    private List<Bitmap> animatorBitmaps;

    public HDetailExtendsViewAnimator(Bitmap bitmap1, Bitmap bitmap2){
        currentBitmap = bitmap1;
        otherBitmap = bitmap2;
        animatorBitmaps = new ArrayList<>();
        animatorBitmaps.add(bitmap1);
        animatorBitmaps.add(bitmap2);
        init();
    }

    public void setAnimatorDuration(int duration) {
        this.animatorDuration = duration;
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public void start(){
        // The duration is read here, so setAnimatorDuration only affects later starts.
        animator = ValueAnimator.ofFloat(0, 1).setDuration(animatorDuration);
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.start();
    }

    public void stop(){
        if(animator != null){
            animator.cancel();
            animator = null;
        }
        if(animatorBitmaps != null){
            for(Bitmap bitmap : animatorBitmaps){
                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
            animatorBitmaps = null;
        }
        if(currentBitmap != null){
            if(!currentBitmap.isRecycled()){
                currentBitmap.recycle();
            }
            currentBitmap = null;
        }
        if(otherBitmap != null){
            if(!otherBitmap.isRecycled()){
                otherBitmap.recycle();
            }
            otherBitmap = null;
        }
    }

    /**
     * Returns the bitmap at currentIndex and advances it, wrapping to 0 past the end, so
     * successive calls give items 0, 1, 0, 1.
     */
    private Bitmap getNextBitmap() {
        if (currentIndex >= animatorBitmaps.size()){
            currentIndex = 0;
        }
        Bitmap result = animatorBitmaps.get(currentIndex);
        currentIndex ++;
        return result;
    }

    /**
     * Reads the already advanced index without moving it: right after getNextBitmap returns item 0
     * this gives item 1, and after item 1 it wraps to item 0.
     */
    private Bitmap getOtherBitmap(){
        int index = currentIndex < animatorBitmaps.size() ? currentIndex : 0;
        return animatorBitmaps.get(index);
    }


    public void draw(Canvas canvas){
        if(currentBitmap != null && otherBitmap != null) {
            mPaint.setAlpha(255 - alpha);
            canvas.drawBitmap(currentBitmap, 0, 0, mPaint);
            mPaint.setAlpha(alpha);
            canvas.drawBitmap(otherBitmap, 0, 0, mPaint);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float at = (float) animation.getAnimatedValue();
        // Example: a progress of 0.5 gives 127, since the cast truncates 127.5.
        alpha = (int)(at * 255);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // On the first start current is bitmap1 and other is bitmap2; a second start swaps them.
        currentBitmap = getNextBitmap();
        otherBitmap = getOtherBitmap();
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
