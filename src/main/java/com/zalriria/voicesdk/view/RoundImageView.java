package com.zalriria.voicesdk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The voice screens' picture with rounded corners: which corners are round (top left, top right,
 * bottom left, bottom right) and how round, drawn by ui3's RoundImageView.
 */
public class RoundImageView extends com.zalriria.android.ui3.widget.RoundImageView {

    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean leftBottom = true;
    private boolean rightBottom = true;
    private float cornerRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerRadius = 8 * context.getResources().getDisplayMetrics().density;
        applyCorners();
    }

    public void setRound(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
        applyCorners();
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        applyCorners();
    }

    /** ui3 takes the corners clockwise from the top left. */
    private void applyCorners() {
        setCorners(new float[]{leftTop ? cornerRadius : 0, rightTop ? cornerRadius : 0,
                rightBottom ? cornerRadius : 0, leftBottom ? cornerRadius : 0});
    }
}
