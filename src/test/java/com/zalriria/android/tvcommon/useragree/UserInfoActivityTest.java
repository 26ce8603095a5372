/*
 * Opens UserInfoActivity with or without a JSON list of picture addresses and checks the pager's
 * page count and how up and down keys move it. Key presses go straight to onKeyDown, and the
 * looper and scroll are then run so that the page change completes before it is read.
 */
package com.zalriria.android.tvcommon.useragree;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import com.yunos.voice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The user-info pictures: one page each, moved through with up and down. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class UserInfoActivityTest {

    /**
     * A null list leaves the extra unset.
     */
    private UserInfoActivity open(String imgs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
        if (imgs != null) {
            intent.putExtra("user_info_imgs", imgs);
        }
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
    }

    private void press(UserInfoActivity screen, int keyCode) {
        screen.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // Up to 2 s of main-looper time lets the queued page change and its animation start.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // the next frames end the page animation, as drawing does on a device
        screen.findViewById(R.id.vp).computeScroll();
        screen.findViewById(R.id.vp).computeScroll();
    }

    @Test
    public void downMovesToTheNextPictureAndStopsAtTheLast() {
        // The addresses need not load, since only the page count and index are checked.
        UserInfoActivity screen = open("[\"http://127.0.0.1:1/a.jpg\",\"http://127.0.0.1:1/b.jpg\"]");
        ViewPager pager = screen.findViewById(R.id.vp);
        assertEquals(2, pager.getAdapter().getCount());
        press(screen, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, pager.getCurrentItem());
        press(screen, KeyEvent.KEYCODE_DPAD_DOWN);
        // A second DOWN on the last of the two pages leaves the index at 1.
        assertEquals(1, pager.getCurrentItem());
        press(screen, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void unreadableListKeepsTheBuiltInPictures() {
        ViewPager pager = open("not json").findViewById(R.id.vp);
        // Text that is not JSON leaves the activity's own seven pictures in place.
        assertEquals(7, pager.getAdapter().getCount());
    }
}
