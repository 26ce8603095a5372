/*
 * Starts NewHomeActivity against an HttpServer on a free local port, set as the "mtop.gateway"
 * property. The handler routes each request by a substring of its URI. The home API gives a
 * navigation bar with a focused "jhs" tab. The switch query gives jhsConfig with two floors, and
 * the goods list API gives one item. The test polls the view tree until the floors show, finds the
 * JHSFragment and focuses the "Kitchen" floor. Once the goods card shows, it clicks the card's
 * nearest clickable ancestor and checks that the started intent opens APKShopGoodsActivity for
 * item "41".
 */
package com.yunos.tvtaobao.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.tv.core.MultidexUtil;
import com.yunos.tvtaobao.goodlist.shopgoods.APKShopGoodsActivity;
import com.yunos.tvtaobao.homebundle.activity.NewHomeActivity;
import com.zalriria.android.superlego.GarvoTraSuperLegoHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;

import rca.rc.zalriria.host.Frames;

/** The home's "jhs" navigation tab is the group-buy page: its floors come from the switch config's jhsConfig, a floor's goods open the goods page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class JHSFragmentTest {

    private HttpServer server;

    @After
    public void stopGateway() {
        server.stop(0);
        // Clearing the property returns later tests to the default gateway.
        System.clearProperty("mtop.gateway");
        // Resets MultidexUtil.appExit to false, so the next test starts with the flag cleared.
        MultidexUtil.appExit = false;
    }

    @Test
    public void homeJhsTabShowsTheConfiguredFloorsAndAGoodsClickOpensTheGoodsPage() throws Exception {
        // jhsConfig is JSON carried as a string inside the switch response, so its quotes are
        // escaped twice: \\\" in Java source becomes \" in the body, and that becomes " once the
        // outer JSON string is parsed.
        final String jhsConfig = "{\\\"bgColor\\\":\\\"#202020\\\",\\\"floor\\\":{\\\"style\\\":{\\\"textColor\\\":\\\"#ffffff\\\"},"
                + "\\\"items\\\":[{\\\"catId\\\":\\\"1\\\",\\\"title\\\":\\\"Super choice\\\"},{\\\"catId\\\":\\\"2\\\",\\\"title\\\":\\\"Kitchen\\\"}]}}";
        // Port 0 lets the system pick a free port, which is read back for the gateway URL before
        // the activity starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        System.setProperty("mtop.gateway", "http://127.0.0.1:" + server.getAddress().getPort() + "/gw");
        server.createContext("/gw", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String uri = exchange.getRequestURI().toString();
                // The first matching substring picks the data; any other API gets empty data "{}"
                // inside the same SUCCESS envelope.
                String data = uri.contains(GarvoTraSuperLegoHelper.APK_HOME_API)
                        ? "{\"structure\":{\"type\":\"navigation_bar\",\"items\":[{\"type\":\"home_page\",\"title\":\"Home\"},"
                        + "{\"type\":\"jhs\",\"title\":\"Group buy\",\"isNeedFocused\":true}]},\"container\":[]}"
                        : uri.contains("system.switch.query") ? "{\"globalJsonConfig\":{\"jhsConfig\":\"" + jhsConfig + "\"}}"
                        : uri.contains("jhs.normal.list") ? "{\"goods\":[{\"itemId\":\"41\",\"itemTitle\":\"Rice Cooker\",\"activityPrice\":\"99\"}]}"
                        : uri.contains("tag.batchQuery") ? "{\"result\":[{\"itemId\":\"41\"}]}" : "{}";
                byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();

        View root = home.getWindow().getDecorView();
        long deadline = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s until a visible "Kitchen" text appears anywhere in the window.
        while (!shows(root, "Kitchen") && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        JHSFragment page = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // The last JHSFragment in the fragment list is kept.
            if (fragment instanceof JHSFragment) page = (JHSFragment) fragment;
        }
        assertNotNull(page);
        assertTrue(shows(page.getView(), "Super choice"));
        assertTrue(shows(page.getView(), "Kitchen"));

        // Focusing the floor title is what brings that floor's goods into view, which the next
        // loop waits for.
        find(page.getView(), "Kitchen").requestFocus();
        deadline = System.currentTimeMillis() + 20000;
        while (find(page.getView(), "Rice Cooker") == null && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        View card = find(page.getView(), "Rice Cooker");
        while (card != null && !card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(APKShopGoodsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("41", started.getStringExtra("itemId"));
        // The started intent must resolve, so the goods page has to be declared in the manifest.
        assertNotNull(home.getPackageManager().resolveActivity(started, 0));
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /**
     * Depth-first search in child order that returns the first visible TextView whose text equals
     * the given text. A view that is not VISIBLE hides its whole subtree; null comes back when
     * nothing matches.
     */
    private static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
