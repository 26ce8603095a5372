package com.zalriria.android.games.dreamcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.garvotra.game.dreamcity.core.XycConfig;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** Dream City opens by class name with its activity id, joins its request, image and analytics hooks and loads the scene. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class DreamCityActivityTest {

    @Test
    public void dreamCityStartsItsSceneHiddenWhileTheFloorsLoad() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.zalriria.android.games.dreamcity.DreamCityActivity").putExtra("activityId", "77");
        DreamCityActivity page = Robolectric.buildActivity(DreamCityActivity.class, intent).setup().get();
        Frames.idleFor(300);

        assertFalse(page.isFinishing());
        assertNotNull(XycConfig.getRequestDelegate());
        View scene = page.findViewById(R.id.scene_recycler);
        assertNotNull(scene);
        assertEquals(View.INVISIBLE, ((View) scene.getParent()).getVisibility());

        // A task card's click sends its report through the game's analytics hook to the app's hits.
        XycConfig.getAnalyticDelegate().utControlHit("{\"utReport\":{\"reportList\":[{\"page\":\"Page_DreamCity\","
                + "\"clickId\":\"Button_Task_Go\",\"args\":{\"missionId\":\"t1\"}}]}}");
        List<Map<String, String>> hits = UTAnalytics.getInstance().getRecordedHits();
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("Button_Task_Go", hit.get("arg1"));
        assertEquals("Page_DreamCity", hit.get("page"));
        assertEquals("t1", hit.get("missionId"));
    }
}
