/*
 * Text view for a summary label in the footprint list, setting white text and a larger pixel size
 * from a dimension resource in every constructor.
 */
package com.zalriria.android.footmark.wares;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import rca.rc.zalriria.R;

public class FootMarkSummationItemView extends TextView {
    public FootMarkSummationItemView(Context context) {
        this(context, null);
    }

    public FootMarkSummationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FootMarkSummationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.WHITE);
        // The pixel unit applies the dimension value as returned, without further density scaling.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_36));
    }
}
