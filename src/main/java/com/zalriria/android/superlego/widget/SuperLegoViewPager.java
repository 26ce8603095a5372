package com.zalriria.android.superlego.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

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

    /**
     * Every smooth page change takes this many ms (ViewPager's own scroller picks the time from
     * the distance). Without access to the pager's scroller the pager keeps its own timing.
     */
    public void setScrollDuration(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            field.set(this, new Scroller(getContext(), (Interpolator) interpolatorField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
