/*
 * Two tests host the layer helper in a plain FragmentActivity, set its super view as the content
 * and hand it page data as JSON. One gives a video ad with no size fields and expects the host
 * still running; the other parses a floor layout while the activity is stopped and expects the
 * right-hand frame to be visible once it resumes.
 */
package com.zalriria.android.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.yunos.voice.R;
import com.zalriria.android.tvviews.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** The layer page that a component's action opens, built from the server's page data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class GarvoTraSuperLayerLegoHelperTest {

    @Test
    public void aVideoAdWithoutSizeStillBuildsThePage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GarvoTraSuperLayerLegoHelper helper = new GarvoTraSuperLayerLegoHelper(host);
        host.setContentView(helper.getSuperView());

        // The ad carries a play URL and start and end times but no width or height fields.
        helper.parsePageData(new JSONObject("{\"videoAdvertise\":{\"playurl\":\"http://127.0.0.1/ad.mp4\",\"startTime\":\"0\",\"endTime\":\"0\"}}"));
        Frames.idleFor(300);

        assertFalse(host.isFinishing());
    }

    @Test
    public void aFloorPageThatComesWhileTheAppIsInTheBackgroundIsBuilt() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        GarvoTraSuperLayerLegoHelper helper = new GarvoTraSuperLayerLegoHelper(controller.get());
        controller.get().setContentView(helper.getSuperView());
        // Pause and stop come before the parse, so the page data arrives while the activity is in
        // the background.
        controller.pause().stop();

        helper.parsePageData(new JSONObject("{\"structure\":{\"type\":\"floor_layout\",\"items\":[{\"title\":\"Floor 1\"}]}}"));
        // Start and resume only after the parse, then idle, before the frame's visibility is read.
        controller.start().resume();
        Frames.idleFor(300);

        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.fl_right).getVisibility());
    }
}
