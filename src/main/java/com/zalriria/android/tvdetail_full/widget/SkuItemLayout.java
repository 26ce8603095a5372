package com.zalriria.android.tvdetail_full.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One prop's row of values in the old SKU picker; each value is shown in one of the statuses.
 */
public class SkuItemLayout extends LinearLayout {

    public enum VALUE_VIEW_STATUS {
        ENABLE, DISABLE, SELECTED
    }

    public SkuItemLayout(Context context) {
        super(context);
    }

    public SkuItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
