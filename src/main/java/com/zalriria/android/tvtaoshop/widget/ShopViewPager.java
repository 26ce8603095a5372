/*
 * ViewPager that never handles left or right D-pad keys itself, so arrow keys do not page it.
 * Those key events are reported as unhandled here and left to the surrounding views.
 */
package com.zalriria.android.tvtaoshop.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class ShopViewPager extends ViewPager {

    public ShopViewPager(Context context) {
        super(context);
    }

    public ShopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Both key-down and key-up of left and right return false; all other keys take the normal
        // ViewPager path.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }
}
