/*
 * Builds an AnimListView inside a real activity, with a three-row ArrayAdapter and a click
 * listener that records positions, then drives it with key events sent straight to onKeyDown. Each
 * test builds a fresh list through the helper, so selection and clicks never carry over between
 * tests. The screen qualifier fixes the window size the list is laid out in.
 */
package com.yunos.account.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.yunos.tv.dmode.app.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The account pages' row list: up and down move the selection, centre clicks the selected row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AnimListViewTest {

    /**
     * The listener appends positions to the caller's list in the order clicks fire, so the tests
     * read them by index.
     */
    private AnimListView list(final List<Integer> clicks) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnimListView list = new AnimListView(activity);
        FrameLayout root = new FrameLayout(activity);
        // The list is 600 wide and wraps its height, and the first test expects all three rows to
        // be present as children.
        root.addView(list, new ViewGroup.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"account", "pay", "child lock"}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicks.add(position);
            }
        });
        // Focus is requested last, once the adapter and listener are set, so the key presses act
        // on a populated list.
        list.requestFocus();
        return list;
    }

    @Test
    public void downThenCentreClicksTheSecondRow() {
        List<Integer> clicks = new ArrayList<Integer>();
        AnimListView list = list(clicks);
        assertEquals(3, list.getChildCount());
        // Events bypass the activity's dispatch. Down moves the selection from row 0 to row 1, and
        // centre then clicks position 1.
        list.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        list.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(1, (int) clicks.get(0));
    }

    @Test
    public void upOnTheFirstRowIsLeftToTheParent() {
        List<Integer> clicks = new ArrayList<Integer>();
        AnimListView list = list(clicks);
        // A false return means up on the first row is not consumed and is left for the parent. The
        // selection stays on row 0, so Enter clicks position 0.
        assertFalse(list.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        list.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(0, (int) clicks.get(0));
    }
}
