/*
 * Drives the focus lists with D-pad key events under Robolectric and checks selection, scrolling,
 * click and skipping. Rows feeds plain text rows, or Judge rows for the positions listed in judge.
 * show puts a list into a fresh activity at 300 x 300 px and gives it focus. press sends one
 * key-down and then lets the list settle before the next assert. The vertical tests follow
 * selection and listener events on ADVFocusListView, and the horizontal test does the same with
 * ADVFocusHListView.
 */
package com.zalriria.android.tvdetail_half.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.tvos.widget.AbsBaseListView;
import com.zalriria.android.tvos.widget.AdapterView;
import com.zalriria.android.tvos.widget.focus.listener.ItemSelectedListener;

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
public class ADVFocusListViewTest {

    /** Rows 50 px high (or wide); the rows in judge are FocusJudgeListeners with nothing to focus. */
    static class Rows extends BaseAdapter {
        /**
         * Number of rows the adapter reports; positions run from 0 to count - 1.
         */
        final int count;
        /**
         * Chooses which axis gets the 50 px size: width when true, height when false.
         */
        final boolean horizontal;
        /**
         * Positions that getView builds as Judge rows; a test fills it before setAdapter so the
         * first layout already uses them.
         */
        final List<Integer> judge = new ArrayList<Integer>();

        Rows(int count, boolean horizontal) {
            this.count = count;
            this.horizontal = horizontal;
        }

        public int getCount() { return count; }
        public Object getItem(int p) { return p; }
        public long getItemId(int p) { return p; }

        /**
         * A new view is built on each call and convert is ignored, so the text of the selected
         * view always matches its position.
         */
        public View getView(final int p, View convert, ViewGroup parent) {
            Context c = parent.getContext();
            TextView t = judge.contains(p) ? new Judge(c) : new TextView(c);
            t.setText("row " + p);
            t.setLayoutParams(horizontal ? new AbsBaseListView.LayoutParams(50, AbsBaseListView.LayoutParams.MATCH_PARENT)
                    : new AbsBaseListView.LayoutParams(AbsBaseListView.LayoutParams.MATCH_PARENT, 50));
            return t;
        }
    }

    /**
     * Offers a focus view of null, which the skip test expects the list to treat as a row that
     * cannot be selected.
     */
    static class Judge extends TextView implements FocusJudgeListener {
        Judge(Context c) { super(c); }
        public View getFocusView() { return null; }
    }

    /**
     * Each call builds its own activity, so the list is shown in a different activity from the one
     * it was created with.
     */
    private static <T extends View> T show(T list) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(root);
        // Touch-mode focusability lets requestFocus succeed without a key press first.
        list.setFocusableInTouchMode(true);
        list.requestFocus();
        Frames.idleFor(100);
        return list;
    }

    private static void press(View v, int key) {
        // Calls onKeyDown on the view directly, so the key does not go through the activity's
        // dispatch.
        v.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        Frames.idleFor(50);
    }

    @Test
    public void downMovesSelectionScrollsAndCentreClicks() {
        final ADVFocusListView list = new ADVFocusListView(Robolectric.buildActivity(Activity.class).get());
        final List<String> heard = new ArrayList<String>();
        list.setAdapter(new Rows(20, false));
        list.setOnItemSelectedListener(new ItemSelectedListener() {
            public void onItemSelected(View v, int position, boolean isSelected, View view) {
                heard.add(position + (isSelected ? "+" : "-"));
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                heard.add("click " + position);
            }
        });
        show(list);
        // The 300 px window fits 300 / 50 = 6 rows, plus at most one row partly in view, so all 20
        // rows being built would break this.
        assertTrue("only the rows that show are made", list.getChildCount() <= 7);
        assertEquals(0, list.getSelectedItemPosition());

        press(list, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, list.getSelectedItemPosition());
        // The listener receives a "-" for the row it leaves and a "+" for the row it enters, here
        // 0 and then 1.
        assertTrue(heard.contains("0-") && heard.contains("1+"));

        for (int i = 0; i < 10; i++) {
            press(list, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        // One earlier press and ten more take the selection from 0 to 11.
        assertEquals(11, list.getSelectedItemPosition());
        assertEquals("row 11", ((TextView) list.getSelectedView()).getText().toString());
        // Row 11 starts at 11 * 50 = 550 px, beyond the 300 px window, so it can be shown only if
        // the first visible position has moved past 0.
        assertTrue("the list scrolled", list.getFirstPosition() > 0);

        // The center key fires the click listener for the selected row, which is 11 here.
        press(list, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(heard.contains("click 11"));
    }

    @Test
    public void rowsWithNothingToFocusAreSkippedAndEndsStop() {
        Rows rows = new Rows(5, false);
        rows.judge.add(1);
        // The list is shown empty and gets its adapter only after that, so the idle call below is
        // what lays out the rows.
        ADVFocusListView list = show(new ADVFocusListView(Robolectric.buildActivity(Activity.class).get()));
        list.setAdapter(rows);
        Frames.idleFor(100);

        press(list, KeyEvent.KEYCODE_DPAD_DOWN);
        // Row 1 is a Judge row, so a single down press goes from 0 straight to 2.
        assertEquals(2, list.getSelectedItemPosition());
        press(list, KeyEvent.KEYCODE_DPAD_UP);
        // Going up also passes over row 1.
        assertEquals(0, list.getSelectedItemPosition());
        press(list, KeyEvent.KEYCODE_DPAD_UP);
        // At the first row, up has nowhere to go and the selection stays at 0.
        assertEquals(0, list.getSelectedItemPosition());
    }

    @Test
    public void horizontalListMovesRightAndScrolls() {
        ADVFocusHListView list = new ADVFocusHListView(Robolectric.buildActivity(Activity.class).get());
        list.setAdapter(new Rows(30, true));
        show(list);
        // Here columns are 50 px wide, so the same 6-plus-one limit applies across the 300 px
        // width.
        assertTrue(list.getChildCount() <= 7);

        for (int i = 0; i < 12; i++) {
            press(list, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(12, list.getSelectedItemPosition());
        assertEquals("row 12", ((TextView) list.getSelectedView()).getText().toString());
        // Column 12 starts at 600 px, past the 300 px width, so the list must have scrolled.
        assertTrue(list.getFirstPosition() > 0);
    }
}
