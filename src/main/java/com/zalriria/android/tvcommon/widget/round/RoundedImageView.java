/*
 * Keeps an oval path sized to the view and clips each image draw to it, so a square view shows a
 * circle.
 */
package com.zalriria.android.tvcommon.widget.round;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The round avatar of the quick-login views: its image is clipped to the oval of the view.
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path clip = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset first, otherwise each size change would add another oval to the path.
        clip.reset();
        clip.addOval(0, 0, w, h, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // Restoring drops the clip, so what the view draws after onDraw is not cut to the oval.
        canvas.restoreToCount(save);
    }
}
