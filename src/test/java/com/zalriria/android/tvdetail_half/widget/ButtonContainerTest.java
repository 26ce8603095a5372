/*
 * Checks that ButtonContainer keeps its right-key focus chain correct when its button list grows.
 * The container is laid out first with two titled buttons and then given three. A focus search to
 * the right from the second button must land on the new third button and not stop at the button
 * that was last before.
 */
package com.zalriria.android.tvdetail_half.widget;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ButtonContainerTest {

    @Test
    public void afterMoreButtonsArriveRightMovesFromTheFormerLastToTheNewOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ButtonContainer container = new ButtonContainer(activity);
        root.addView(container, new FrameLayout.LayoutParams(600, 100));
        activity.setContentView(root);
        container.setItems(true, new JSONArray("[{\"title\":\"加入购物车\"},{\"title\":\"立即购买\"}]"));
        Frames.idleFor(100);
        // The second setItems call adds one item after the two existing titles, so the button that
        // was last is now at index 1.
        container.setItems(true, new JSONArray("[{\"title\":\"加入购物车\"},{\"title\":\"立即购买\"},{\"title\":\"领券\"}]"));
        Frames.idleFor(100);

        // The buttons sit two levels down, in the first child of the container's first child.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        View formerLast = buttons.getChildAt(1);
        formerLast.requestFocus();

        assertSame(buttons.getChildAt(2), formerLast.focusSearch(View.FOCUS_RIGHT));
    }
}
