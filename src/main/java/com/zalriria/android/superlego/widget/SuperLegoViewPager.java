package com.zalriria.android.superlego.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The super-lego home's page container: one page per navigation bar tab, switched by the bar.
 */
public class SuperLegoViewPager extends ViewPager {

    public SuperLegoViewPager(Context context) {
        super(context);
    }

    public SuperLegoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
