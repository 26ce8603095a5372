package com.zalriria.android.buildorderwares.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view of the order page's option area; its holder scrolls it to the focused option.
 */
public class ESSCLScrollView extends ScrollView {
    public ESSCLScrollView(Context context) {
        super(context);
    }

    public ESSCLScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ESSCLScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
