/*
 * Checks that ShopFocusPositionManager passes left and right keys to the selected row of an
 * InnerFocusListView, and passes up and down to neither. Each Row is an InnerFocusLayout with two
 * focusable buttons and names left and right as its inner keys. The test lays out eight 60 px rows
 * in a 300 px manager and focuses the list. It then selects the first inner button by hand, moves
 * to the second through the manager, and checks the focus frame, the refusal of the down key and
 * clearing.
 */
package com.zalriria.android.tvdetail_half.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.android.tvos.widget.AbsBaseListView;
import com.zalriria.android.tvos.widget.InnerFocusLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class InnerFocusListViewTest {

    /** A row with two buttons side by side; left and right move between them. */
    static class Row extends InnerFocusLayout {
        final TextView first;
        final TextView second;

        Row(Context c) {
            super(c);
            first = button(c, "buy");
            second = button(c, "cart");
            // The second button starts at 120 px, 20 px past the 100 px first button, so the two
            // are side by side and do not overlap.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(100, 50);
            lp.leftMargin = 120;
            addView(first, new RelativeLayout.LayoutParams(100, 50));
            addView(second, lp);
        }

        private static TextView button(Context c, String text) {
            TextView t = new TextView(c);
            t.setText(text);
            t.setFocusable(true);
            return t;
        }

        /**
         * Only these two keys move between buttons inside a row; any other key is left to the
         * list.
         */
        @Override
        public boolean isChangedInnerKey(int keyCode) {
            return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
        }
    }

    @Test
    public void theFocusManagerGivesSideKeysToTheSelectedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShopFocusPositionManager manager = new ShopFocusPositionManager(activity);
        InnerFocusListView list = new InnerFocusListView(activity);
        list.setFocusableInTouchMode(true);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return 8; }
            public Object getItem(int p) { return p; }
            public long getItemId(int p) { return p; }
            public View getView(int p, View convert, ViewGroup parent) {
                Row row = new Row(parent.getContext());
                row.setLayoutParams(new AbsBaseListView.LayoutParams(AbsBaseListView.LayoutParams.MATCH_PARENT, 60));
                return row;
            }
        });
        manager.addView(list, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(manager);
        Frames.idleFor(100);
        // The list must hold focus before the manager will route keys to it and its selected row.
        assertTrue(list.requestFocus());

        Row row = (Row) list.getSelectedView();
        // The assert below expects that asking for the left inner item selects the first button.
        list.manualFindFocusInner(KeyEvent.KEYCODE_DPAD_LEFT);
        assertSame(row.first, row.getSelectedInnerItem());

        // The manager consumes the right key and the selection moves to the second button inside
        // the same row.
        assertTrue(manager.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertSame(row.second, row.getSelectedInnerItem());
        // An inner move leaves the list's own selection on row 0.
        assertEquals(0, list.getSelectedItemPosition());
        // The frame rect must follow the second button, whose left edge is at 120 px.
        assertTrue("the frame goes round the inner item", list.getFocusParams().focusRect().left >= 120);

        // Down is not an inner key, so the list reports that it did not handle it.
        assertFalse(list.actionInnerFocus(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        list.clearInnerFocusState();
        assertEquals(null, row.getSelectedInnerItem());
    }
}
