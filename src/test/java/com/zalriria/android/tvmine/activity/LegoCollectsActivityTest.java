/*
 * Starts a LocalGateway that answers the queryCollections request with one one-column container
 * holding a single title row. It opens the collects page by its router path and checks that the
 * request was made and that the title shows on screen and inside the window. The SDK flag and the
 * gateway are set up before each test and torn down after, so no answer or flag leaks into the
 * next test.
 */
package com.zalriria.android.tvmine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvcommon.util.CommonConstans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

/** My collects, opened by its route, asks the gateway (through the start's lego mtop helper) for the collections and shows the page it answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class LegoCollectsActivityTest {

    private LocalGateway gateway;

    @Before
    public void start() throws Exception {
        CommonConstans.isGarvotraSDKInitSuccess = true;
        // The answer is registered under the tail of the API name, while waitForAsked below checks
        // the full name. Its only text is the title row "Red Kettle".
        gateway = new LocalGateway().answer("hermes.proxy.queryCollections", "{\"pageId\":\"c1\",\"hasNextPage\":\"false\","
                + "\"container\":[{\"type\":\"container-oneColumn\",\"items\":[{\"type\":\"title_row\",\"titleTxt\":\"Red Kettle\"}]}]}");
    }

    @After
    public void stop() {
        gateway.stop();
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    @Test
    public void collectsRouteShowsTheCollectionsTheGatewayAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        OceanRouter.get().build("/tvmine/collects").navigation(app);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        // Checks that the router resolved the path to this activity before building it.
        assertEquals(LegoCollectsActivity.class.getName(), started.getComponent().getClassName());

        LegoCollectsActivity activity = Robolectric.buildActivity(LegoCollectsActivity.class, started).setup().get();
        // The gateway's toString is the failure message, so a missed request shows what was asked
        // instead.
        assertTrue(gateway.toString(), gateway.waitForAsked("mtop.taobao.garvotra.hermes.proxy.queryCollections"));
        assertTrue(shows(activity.getWindow().getDecorView(), "Red Kettle"));
        // the page fills the screen, so the collected row shows in the window
        Frames.next();
        // After Frames.next(), the title row found by R.id.item_title must lie inside the window.
        InWindow.assertInWindow(activity.findViewById(rca.rc.zalriria.R.id.item_title));
    }

    /**
     * Searches the view tree depth first for a shown TextView whose text equals text.
     * contentEquals compares characters, so a styled CharSequence matches too. Returns false when
     * nothing in the tree matches, including a leaf that is not a TextView.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
