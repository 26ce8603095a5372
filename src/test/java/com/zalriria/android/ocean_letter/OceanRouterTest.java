/*
 * Routes two paths through the shared OceanRouter against the Robolectric application. A known
 * path with a query starts the mapped activity with the query pair as a string extra; an unknown
 * path is handed, as the same RouterCard, to the fail callback and starts nothing. The callback is
 * cleared after each test because the router is shared.
 */
package com.zalriria.android.ocean_letter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * OceanRouter navigation: a path resolves through its module's generated Router$$Config table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OceanRouterTest {

    @After
    public void tearDown() {
        OceanRouter.get().setRouterFailCallback(null);
    }

    @Test
    public void navigationStartsTheRoutedActivityWithQueryExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // The path carries the query from=cart, and navigation starts the routed activity from the
        // given context.
        OceanRouter.get().build("/tvmine/address?from=cart").navigation(app);

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.zalriria.android.tvmine.activity.AddressActivity", started.getComponent().getClassName());
        assertEquals("cart", started.getStringExtra("from"));
    }

    @Test
    public void unknownPathGoesToTheFailCallbackAndStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-slot array lets the anonymous callback hand back the card it was given.
        final RouterCard[] failed = new RouterCard[1];
        OceanRouter.get().setRouterFailCallback(new IRouterFailCallback() {
            @Override
            public void onFail(Context context, RouterCard routerCard) {
                failed[0] = routerCard;
            }
        });
        RouterCard card = OceanRouter.get().build("/tvmine/nothing");
        card.navigation(app);

        assertSame(card, failed[0]);
        // Nothing was started, so Robolectric has no recorded intent to return.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
