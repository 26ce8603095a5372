/*
 * Checks that VAddressWrapperFrameLayout turns horizontal drags into one-item pages of the
 * FocusGallery it wraps. The gallery is filled with three addresses through VAddressListAdapter.
 * Touch events go straight to the wrapper's onInterceptTouchEvent. Each drag must change the
 * selection by one and report it to the item-selected listener, and a second drag is ignored while
 * the gallery is still scrolling.
 */
package com.zalriria.android.tvtrade_half.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvos.widget.focus.listener.ItemSelectedListener;
import com.zalriria.android.tvtrade_half.adpater.VAddressListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.host.Frames;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class FocusGalleryTest {

    /**
     * Builds an event at height 10 with no meta state, using the current uptime as both down time
     * and event time.
     */
    private static MotionEvent touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, 10, 0);
    }

    @Test
    public void swipeOnTheWrapperPagesTheAddressGallery() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Address> addresses = new ArrayList<Address>();
        for (int i = 0; i < 3; i++) {
            Address a = new Address();
            a.setFullName("name " + i);
            a.setDeliverId("d" + i);
            addresses.add(a);
        }
        VAddressWrapperFrameLayout wrapper = new VAddressWrapperFrameLayout(activity);
        FocusGallery gallery = new FocusGallery(activity);
        // These fling limits keep the scroll short enough to settle within the 500 ms idle further
        // down.
        gallery.setFlingScrollMaxStep(200);
        gallery.setFlingScrollFrameCount(5);
        wrapper.addView(gallery, new FrameLayout.LayoutParams(400, 200));
        wrapper.setFocusGallery(gallery);
        activity.setContentView(wrapper);
        final List<String> heard = new ArrayList<String>();
        // Records each callback as the position followed by "+" when selected or "-" when
        // deselected, for example "1+".
        gallery.setOnItemSelectedListener(new ItemSelectedListener() {
            public void onItemSelected(View v, int position, boolean isSelected, View view) {
                heard.add(position + (isSelected ? "+" : "-"));
            }
        });
        gallery.setAdapter(new VAddressListAdapter(activity, addresses));
        // Lets the adapter lay out its items; the first item starts selected.
        Frames.idleFor(100);
        assertEquals(0, gallery.getSelectedItemPosition());

        // A down at x 300 then a move to x 200 is a 100 px drag to the left. It must be
        // intercepted and page forward to item 1, reporting "0-" and "1+".
        wrapper.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
        assertTrue(wrapper.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 200)));
        assertEquals(1, gallery.getSelectedItemPosition());
        assertTrue(heard.contains("0-") && heard.contains("1+"));
        assertTrue(gallery.isScrolling());
        // Another 100 px leftward move while the gallery is still scrolling must not be
        // intercepted, so it cannot page on to item 2.
        assertFalse("no second page while the gallery scrolls",
                wrapper.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 100)));

        Frames.idleFor(500);
        assertFalse(gallery.isScrolling());
        // Once settled, the scroll offset equals the selected view's left edge, so the selected
        // item is aligned at the left of the gallery.
        assertEquals(gallery.getSelectedView().getLeft(), gallery.getScrollX());

        // A fresh drag from x 100 to 200 goes 100 px to the right and pages back to item 0.
        wrapper.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        assertTrue(wrapper.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 200)));
        assertEquals(0, gallery.getSelectedItemPosition());
    }
}
