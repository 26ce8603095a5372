/*
 * Tests FocusAssist on a real window. The vertical layout is top, then an inner area holding
 * inner1 and inner2, then bottom. DPAD_DOWN key pairs go through the decor view, so focus moves
 * through the assist's routine rather than by requestFocus. One test checks the area's in and out
 * callbacks and a search rule that keeps focus inside the area. The other checks the routine lock
 * and a request-focus rule, each blocking moves only while it is in place.
 */
package com.zalriria.android.focus3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.host.Frames;

/** The window focus assist as the order page uses it: focus in/out of an area, search and request rules, the lock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi", application = Application.class)
public class FocusAssistTest {

    /**
     * setUp rebuilds these for each test, so no focus state carries over between tests.
     */
    private Activity activity;
    private Button top, inner1, inner2, bottom;
    private LinearLayout area;
    private FocusAssist assist;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        area = new LinearLayout(activity);
        area.setOrientation(LinearLayout.VERTICAL);
        top = button(root);
        inner1 = button(area);
        inner2 = button(area);
        root.addView(area);
        bottom = button(root);
        activity.setContentView(root);
        // The assist is obtained after setContentView, and one frame passes before the first focus
        // request so the layout has bounds.
        assist = FocusAssist.obtain(activity.getWindow());
        Frames.next();
        // Starting on top means the first DOWN enters the area at inner1.
        top.requestFocus();
    }

    private Button button(LinearLayout parent) {
        Button b = new Button(activity);
        b.setFocusable(true);
        // A fixed 200x60 size gives each button real bounds, which geometric focus search needs in
        // order to find a neighbour.
        parent.addView(b, new LinearLayout.LayoutParams(200, 60));
        return b;
    }

    /**
     * A key press is sent as a DOWN followed by an UP, as a remote would send it.
     */
    private void down() {
        View decor = activity.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
    }

    @Test
    public void areaHearsFocusComeAndGoAndASearchRuleKeepsFocusInIt() {
        final List<String> heard = new ArrayList<>();
        assist.register(area, new FocusAssist.FocusListener() {
            @Override
            public void onFocusIn(View view, View oldFocus, View newFocus) {
                // Packs three booleans into one entry. "in truetruetrue" means the callback came
                // for area, with top as the old focus and inner1 as the new focus.
                heard.add("in " + (view == area) + (oldFocus == top) + (newFocus == inner1));
            }

            @Override
            public void onFocusOut(View view, View oldFocus, View newFocus) {
                heard.add("out " + (newFocus == bottom));
            }
        });
        assist.registerFocusSearchRule(new FocusSearchRuleA() {
            @Override
            public View applyRule(View focusView, int direction, View from) {
                // Moving away from inner2 to a view for which Focus3Util.isBinA(area, view) is
                // false returns inner2 itself. Every other candidate passes through unchanged.
                return from == inner2 && !Focus3Util.isBinA(area, focusView) ? from : focusView;
            }
        });

        // First DOWN moves top to inner1 and fires onFocusIn. Second DOWN moves inner1 to inner2,
        // which stays inside the area and fires nothing.
        down();
        down();
        assertTrue(inner2.isFocused());
        // This DOWN would reach bottom, but the rule sends it back to inner2.
        down();
        assertTrue(inner2.isFocused());
        // Exactly one entry shows that moves inside the area and the blocked move reported
        // nothing.
        assertEquals("[in truetruetrue]", heard.toString());
        // A direct requestFocus, not a key press, still reaches onFocusOut with bottom as the new
        // focus.
        bottom.requestFocus();
        assertEquals("[in truetruetrue, out true]", heard.toString());
    }

    @Test
    public void theLockAndARequestRuleHoldFocusUntilTheyGo() {
        // While locked, a DOWN leaves focus on top. Unlocking straight after keeps the lock from
        // reaching the next part of the test.
        assist.lockFocusRoutine();
        down();
        assertTrue(top.isFocused());
        assist.unlockFocusRoutine();

        FocusAssist.RequestFocusRule hold = new RequestFocusRuleA() {
            @Override
            public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
                // Returning true is what the test then shows to hold focus on top while this rule
                // is registered.
                return true;
            }
        };
        assist.registerRequestFocusRule(hold);
        down();
        assertTrue(top.isFocused());
        assist.unregisterRequestFocusRule(hold);
        // Once the rule is gone, the same key moves focus from top into the area.
        down();
        assertTrue(inner1.isFocused());
    }
}
