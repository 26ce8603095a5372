/*
 * Draws a vertical stack of bitmaps on top of what the parent round image view draws, each scaled
 * to the view's width and placed directly below the previous one. Bitmaps with an alpha channel
 * get a white backdrop clipped to their own area first. setBitmaps copies the list and requests a
 * redraw; onDetach recycles every bitmap still live and empties the list, so callers must not
 * reuse those bitmaps after the view detaches.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.zalriria.android.tvviews.view.TVRoundImageView;

import java.util.ArrayList;
import java.util.List;

public class TVDetailCacheImageView extends TVRoundImageView {
    private List<Bitmap> bitmaps;

    public TVDetailCacheImageView(Context context) {
        super(context);
    }

    public TVDetailCacheImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVDetailCacheImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitmaps(List<Bitmap> bitmapList) {
        // The copy keeps later changes to the caller's list out of drawing, but the Bitmap objects
        // themselves are shared; a null list throws NullPointerException.
        this.bitmaps = new ArrayList<>(bitmapList);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmaps == null || bitmaps.isEmpty()) {
            return;
        }
        int startY = 0;
        int viewW = getWidth();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            // Fit-to-width scaling: a 540x300 bitmap in a 1080-wide view gives scale 2.0 and
            // height 600, so the next bitmap starts at y 600.
            float scale = (float) viewW / bitmap.getWidth();
            int height = (int) (bitmap.getHeight() * scale);
            if (bitmap.hasAlpha()) {
                canvas.save();
                canvas.clipRect(0, startY, viewW, startY + height);
                canvas.drawColor(Color.WHITE);
                canvas.restore();
            }
            canvas.save();
            canvas.scale(scale, scale);
            // The canvas is already scaled, so startY is divided by scale to land at startY in
            // view pixels (600 / 2.0 = 300 in scaled space).
            canvas.drawBitmap(bitmap, 0, startY / scale, null);
            canvas.restore();

            startY += height;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmaps.clear();
        }
    }
}
