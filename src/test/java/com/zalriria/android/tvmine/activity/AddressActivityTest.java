/*
 * Opens the address page from its router path, takes the intent the router started on the
 * application, and builds the activity from it. The first content child is a status text. The test
 * waits while it still shows the loading string, then expects the error string because no
 * addresses come back.
 */
package com.zalriria.android.tvmine.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.android.ocean_letter.OceanRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-tvdpi")
public class AddressActivityTest {

    @Test
    public void mineAddressRouteOpensThePageWhichSaysWhenAddressesCantBeHad() {
        Application app = RuntimeEnvironment.getApplication();
        OceanRouter.get().build("/tvmine/address").navigation(app);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();

        AddressActivity activity = Robolectric.buildActivity(AddressActivity.class, started).setup().get();

        // The status TextView is taken as the first child of android.R.id.content, so the page's
        // layout must keep it there.
        TextView state = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Once an earlier test has set up the SDK's request delegates, the answer comes back asynchronously.
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds, idling frames for 100 ms and sleeping 20 ms per round, and
        // stops as soon as the text is no longer the loading string.
        while (state.getText().toString().equals(app.getString(rca.rc.zalriria.R.string.tvmine_address_loading))
                && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertEquals(app.getString(rca.rc.zalriria.R.string.tvmine_address_error), state.getText().toString());
    }
}
