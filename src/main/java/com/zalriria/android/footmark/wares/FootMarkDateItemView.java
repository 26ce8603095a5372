/*
 * Text view for a date label in the footprint list, fixing grey text and a pixel size read from a
 * dimension resource in every constructor path.
 */
package com.zalriria.android.footmark.wares;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import rca.rc.zalriria.R;

public class FootMarkDateItemView extends TextView {
    public FootMarkDateItemView(Context context) {
        this(context, null);
    }

    public FootMarkDateItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FootMarkDateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.parseColor("#999999"));
        // COMPLEX_UNIT_PX keeps the already converted pixel size from being scaled a second time.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_24));
    }
}
