/*
 * Draws a scan-line image over the image view, sweeping from top to bottom and repeating until
 * stopped. startScan builds a repeating 0-to-1 animator. The animator's start loads a scaled scan
 * bitmap, each update stores the value and redraws, and its end clears the paint, bitmap and
 * animator. onDraw places the bitmap at a height that follows the current value. isRunning stops
 * repeated start or stop calls from acting twice.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.TVValueAnimator;

import rca.rc.zalriria.R;

public class TVGoodQRCodeView extends TVImageView {
    private Paint scanPaint;
    private Bitmap scanBitmap;
    private  boolean isRunning = false;
    private TVValueAnimator valueAnimator;
    /**
     * Length of one sweep in ms. It is read only when startScan builds the animator, so a change
     * takes effect on the next start.
     */
    private long scanTime = 6000;
    /**
     * Passed to the animator as its start delay, in ms.
     */
    private long scanDelayTime = 2000;
    private float animValue = 0;

    public TVGoodQRCodeView(@NonNull Context context) {
        super(context);
    }

    public TVGoodQRCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TVGoodQRCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScanTime(long time) {
        this.scanTime = time;
    }

    public void startScan() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        if (scanPaint == null) {
            scanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        // An animator still running after stopScan is cancelled before a new one replaces it.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        valueAnimator = TVValueAnimator.ofValue(0f, 1f)
                .setDuration(scanTime)
                .setRepeatCount(-1)
                .setStartDelay(scanDelayTime)
                .setUpdateListener(new TVValueAnimator.OnUpdateListener() {
                    @Override
                    public void onStart(TVValueAnimator tvValueAnimator) {
                        // The bitmap is made when the animator starts, once the view has its
                        // width. The key depends only on width and height, so views of the same
                        // size reuse the bitmap cached under that key.
                        if (scanBitmap == null) {
                            // cache key derived from the view size
                            int keySeed = getWidth() * 31 * 2131232367 + 2131232367;
                            int cacheKey = keySeed + getHeight() * 31 * keySeed;
                            scanBitmap = DrawableUtil.getCacheBitmap(cacheKey);
                            if (scanBitmap == null) {
                                Bitmap originBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tvvideokit_img_scan);
                                int w = getWidth();
                                // Scaled to the view width while keeping the image's aspect ratio.
                                // For example, a 600x200 source in a 300-wide view gives a 300x100
                                // bitmap.
                                int h = (int) (getWidth() * 1f / originBitmap.getWidth() * originBitmap.getHeight());
                                scanBitmap = Bitmap.createScaledBitmap(originBitmap, w, h, true);
                                DrawableUtil.putCacheBitmap(cacheKey, scanBitmap);
                            }
                        }
                    }

                    @Override
                    public void onUpdate(TVValueAnimator tvValueAnimator) {
                        animValue = tvValueAnimator.getAnimValue();
                        postInvalidate();
                    }

                    @Override
                    public void onEnd(TVValueAnimator tvValueAnimator) {
                        // Ending clears all drawing state, so the next startScan creates a new
                        // paint and reloads the bitmap.
                        scanPaint = null;
                        scanBitmap = null;
                        valueAnimator = null;
                        postInvalidate();
                    }
                });
        valueAnimator.start();
    }

    public void stopScan() {
        if (!this.isRunning) {
            return;
        }
        isRunning = false;
        if (valueAnimator != null) {
            // The animator is not cancelled here. Only its repeat count is set to 0, and its onEnd
            // clears the drawing state when it ends.
            valueAnimator.setRepeatCount(0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scanBitmap != null && !scanBitmap.isRecycled()) {
            // Nothing is drawn while the value is 0 or after onEnd has cleared the animator.
            if (this.animValue > 0 && valueAnimator != null) {
                // The top moves from 0 to the view height minus the bitmap height as animValue
                // goes from 0 to 1. For example, a 300-high view, a 100-high bitmap and a value of
                // 0.5 give a top of 100.
                int top = (int) ((getHeight() - scanBitmap.getHeight()) * animValue);
                canvas.drawBitmap(scanBitmap, 0, top, scanPaint);
            }
        }
    }
}
