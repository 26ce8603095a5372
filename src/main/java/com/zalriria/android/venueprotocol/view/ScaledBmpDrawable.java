package com.zalriria.android.venueprotocol.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws originBmp stretched to the drawable's bounds, using a scaled copy that is built lazily.
 */
public class ScaledBmpDrawable extends Drawable {

    public ScaledBmpDrawable(Bitmap srcBmp) {
        originBmp = srcBmp;

    }

    Paint paint = null;
    Bitmap scaledBmp = null;
    Bitmap originBmp = null;

    private void checkCfg() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        // Built from the current bounds and dropped by onBoundsChange, so the next call rebuilds
        // it. For example, 100x50 into 200x200 scales by 2.0 and 4.0. Empty bounds give a zero
        // scale and createBitmap throws. The copy then stays null and the next call retries.
        if (scaledBmp== null) {
            Matrix matrix = new Matrix();
            matrix.postScale(getBounds().width()*1.0f/originBmp.getWidth(), getBounds().height()*1.0f/originBmp.getHeight());

            try{
                scaledBmp = Bitmap.createBitmap(originBmp, 0, 0,
                        originBmp.getWidth(), originBmp.getHeight(), matrix, true);
            }catch(Throwable e){
                e.printStackTrace();
            }
        }


    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        scaledBmp = null;
    }

    @Override
    public void draw(Canvas canvas) {
        checkCfg();
        if (scaledBmp != null) {
            // Drawn at bounds.left/top.
            canvas.drawBitmap(scaledBmp, getBounds().left, getBounds().top, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // checkCfg makes sure paint exists, and may build the scaled bitmap as a side effect.
        checkCfg();
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        checkCfg();
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
