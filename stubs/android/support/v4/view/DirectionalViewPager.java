// Stand-in for the platform's DirectionalViewPager (a ViewPager that pages horizontally or vertically;
// no registry serves it): the served support ViewPager, with its orientation kept and, when vertical,
// the up/down keys paging as left/right do.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class DirectionalViewPager extends ViewPager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = HORIZONTAL;

    public DirectionalViewPager(Context context) {
        super(context);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation == VERTICAL ? VERTICAL : HORIZONTAL;
    }

    /** Drops the page listeners, so no page change reaches a screen that is gone. */
    public void release() {
        clearOnPageChangeListeners();
        setOnPageChangeListener(null);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        if (orientation == VERTICAL && event.getAction() == KeyEvent.ACTION_DOWN && getAdapter() != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && getCurrentItem() > 0) {
                setCurrentItem(getCurrentItem() - 1);
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && getCurrentItem() < getAdapter().getCount() - 1) {
                setCurrentItem(getCurrentItem() + 1);
                return true;
            }
        }
        return super.executeKeyEvent(event);
    }
}
