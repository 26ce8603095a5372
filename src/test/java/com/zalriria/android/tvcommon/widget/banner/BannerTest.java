/*
 * Calls setImages and start twice on one Banner and checks that the second call replaces the first
 * instead of adding to it. The banner still has two children after both calls. Its first child, a
 * ViewFlipper, holds one view for each of the three new images, not the five given in total.
 */
package com.zalriria.android.tvcommon.widget.banner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class BannerTest {

    @Test
    public void startingAgainWithNewImagesShowsThem() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = new Banner(host);
        banner.setImages(Arrays.asList("a.jpg", "b.jpg")).start();
        banner.setImages(Arrays.asList("c.jpg", "d.jpg", "e.jpg")).start();
        assertEquals(2, banner.getChildCount());
        assertEquals(3, ((ViewFlipper) banner.getChildAt(0)).getChildCount());
    }
}
