/*
 * Serves a two-entry video list from OneAnswer and opens PlayListActivity on that host, waiting
 * until progressbar1 is no longer visible. It then checks which tiles are shown and that clicking
 * imageview2 starts PanoramaPlayerActivity with b2, the second entry's $oid, as its ID extra.
 */
package com.ixravan.panorama.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixravan.panorama.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** The panorama list shows a tile per video the host lists; a tile opens the player on that video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PlayListActivityTest {

    @Test
    public void theHostsVideosBecomeTilesThatOpenThePlayer() throws Exception {
        PanoramaPlayerActivityTest.OneAnswer server = new PanoramaPlayerActivityTest.OneAnswer(
                "{\"data\":[{\"_id\":{\"$oid\":\"a1\"},\"name\":\"Lake\"},{\"_id\":{\"$oid\":\"b2\"},\"name\":\"Hill\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayListActivity.class)
                .putExtra("HOST", server.host()).putExtra("USER_CREDENTIAL", "cred");
        PlayListActivity list = Robolectric.buildActivity(PlayListActivity.class, intent).setup().get();
        // Stops as soon as the progress bar is hidden, or after about 100 rounds of 30 ms sleep
        // plus 30 ms of idling.
        for (int i = 0; i < 100 && list.findViewById(R.id.progressbar1).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(30);
            Frames.idleFor(30);
        }

        assertEquals(View.VISIBLE, list.findViewById(R.id.imageview2).getVisibility());
        // With two entries, imageview2 holds the second one (its click sends b2) and imageview3,
        // which has no entry, stays invisible.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.imageview3).getVisibility());
        list.findViewById(R.id.imageview2).performClick();
        // Robolectric records the started intent instead of launching the player, so its extras
        // can be read here.
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PanoramaPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("b2", play.getStringExtra("ID"));
    }
}
