package com.yunos.seckill.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The seckill list's pager: every page is kept, so the page at index i is child i.
 */
public class ListViewPager extends ViewPager {

    public ListViewPager(Context context) {
        this(context, null);
    }

    public ListViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOffscreenPageLimit(100);
    }
}
