package com.zalriria.android.tvcommon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView for images whose bitmaps may be recycled by the image release (TVImagerRelease):
 * a recycled bitmap is dropped instead of drawn, which would crash.
 */
public class RecycleBitmapImageView extends AppCompatImageView {

    public RecycleBitmapImageView(Context context) {
        super(context);
    }

    public RecycleBitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleBitmapImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                setImageDrawable(null);
                return;
            }
        }
        super.onDraw(canvas);
    }
}
