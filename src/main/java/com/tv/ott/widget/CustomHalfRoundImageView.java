/*
 * An ImageView that masks each incoming bitmap with the layered R.drawable.mask before display.
 * setImageBitmap sends non-null, unrecycled bitmaps through halfRounderBitmap. That method draws
 * the mask at the bitmap's size, keeps the image only where the mask has alpha, and recycles the
 * source. The result is wrapped in a BitmapDrawable even when it is null.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import rca.rc.zalriria.R;

public class CustomHalfRoundImageView extends ImageView {


    /**
     * Replaced on every halfRounderBitmap call and sized to the latest input.
     */
    private Bitmap maskBitmap;

    public CustomHalfRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHalfRoundImageView(Context context) {
        this(context, null);
    }

    public CustomHalfRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null or recycled bitmap skips masking and is wrapped unchanged.
        if (bm != null && !bm.isRecycled()) {
            bm = halfRounderBitmap(bm);
        }
        setImageDrawable(new BitmapDrawable(
                getContext().getResources(), bm));
    }

    public Bitmap halfRounderBitmap(Bitmap bitmap) {
        Bitmap bitmapTemp = null;
        Bitmap output = null;
        LayerDrawable mask = (LayerDrawable) getResources().getDrawable(R.drawable.mask);
        maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBitmap);
        mask.setBounds(0, 0, maskCanvas.getWidth(), maskCanvas.getHeight());
        mask.draw(maskCanvas);

        try {
            bitmapTemp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                    .getHeight(), null, true);
            output = Bitmap.createBitmap(bitmapTemp.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(bitmapTemp, 0, 0, null);
            // DST_IN keeps the image already drawn on the canvas and scales its alpha by the
            // mask's alpha, so fully transparent mask areas become transparent.
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The input bitmap is recycled in every case, even when masking throws, so callers
            // must not reuse it after setImageBitmap. If a bitmap could not be created, output
            // stays null.
            if (bitmapTemp != null && !bitmapTemp.isRecycled()) {
                bitmapTemp.recycle();
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return output;
    }
}
