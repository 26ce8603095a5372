/*
 * Opens the guide with a "page" extra and presses OK three times. The first two presses move the
 * ViewPager from page 0 to page 2. The third press, on the last page, starts TVHomeActivity with
 * the same extra and finishes the guide. The arrow views are checked at both ends: the left arrow
 * is gone on the first page and the right arrow is gone on the last.
 */
package com.yunos.tvtaobao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.homebundle.activity.TVHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** The guide opens on its first of three pages; OK steps through them and, on the last, opens the home with the page's extras. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PageGuideActivityTest {

    @Test
    public void okStepsThroughThePagesThenOpensTheHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageGuideActivity.class).putExtra("page", "p1");
        PageGuideActivity guide = Robolectric.buildActivity(PageGuideActivity.class, intent).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager_id);
        // The adapter holds exactly three pages.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, guide.findViewById(R.id.view_page_left_array).getVisibility());

        for (int i = 0; i < 2; i++) {
            guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            // Frames are idled for 1000 ms after each press, so the page change completes before
            // the next key.
            Frames.idleFor(1000);
        }
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, guide.findViewById(R.id.view_page_right_array).getVisibility());
        // No activity has been started yet, so reaching the last page alone does not open the
        // home.
        assertEquals(null, shadowOf(guide).getNextStartedActivity());

        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(TVHomeActivity.class.getName(), home.getComponent().getClassName());
        // The "page" extra given to the guide is passed on unchanged to the home intent.
        assertEquals("p1", home.getStringExtra("page"));
        // The guide finishes itself once the home has been started.
        assertTrue(guide.isFinishing());
    }
}
