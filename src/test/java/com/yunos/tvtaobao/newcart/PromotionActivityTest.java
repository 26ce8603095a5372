/*
 * Each test runs an in-process HttpServer on a free loopback port and points the "mtop.gateway"
 * system property at it. Every request under /gw gets a SUCCESS envelope. A URI containing
 * paycart.info.query gets the test's campaign JSON as data, one containing paycart.number.pull
 * sets signedUp, and others get an empty object. The first test follows the cart link to the
 * library's PromotionActivity and checks its layout. It then starts this APK's PromotionActivity
 * with a copy of the same intent and drives the button through sign-up to the result fragment.
 * Waits poll with idle frames and short sleeps until a 20-second deadline.
 */
package com.yunos.tvtaobao.newcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.newcart.ui.activity.PromotionActivity;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.net.InetSocketAddress;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

/** The cart promotion link opens the promotion page: it shows the user's state in the campaign, and its button signs the user up and shows the result layer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PromotionActivityTest {

    private HttpServer server;
    /**
     * volatile because the handler sets it on a server thread while the test thread polls it.
     */
    private volatile boolean signedUp;

    /** The gateway on a free port: the campaign's query answers the given state, the sign-up sets signedUp. */
    private void startGateway(final String campaign) throws IOException {
        // Port 0 lets the system pick a free port; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Set before any page is built, with the port actually bound, so the pages' requests reach
        // this server.
        System.setProperty("mtop.gateway", "http://127.0.0.1:" + server.getAddress().getPort() + "/gw");
        server.createContext("/gw", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String uri = exchange.getRequestURI().toString();
                String data = "{}";
                // Matched as a substring anywhere in the URI, query string included.
                if (uri.contains("paycart.info.query")) {
                    data = campaign;
                } else if (uri.contains("paycart.number.pull")) {
                    signedUp = true;
                }
                // The data JSON is pasted in unescaped, so the campaign string must itself be
                // valid JSON; with the default the body is {"ret":["SUCCESS::ok"],"data":{}}.
                byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
                // The byte length is known up front, so a fixed Content-Length is sent.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopGateway() {
        server.stop(0);
        System.clearProperty("mtop.gateway");
        // The first test sets this static flag to true; resetting it keeps later tests from
        // starting with it set.
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLinkShowsTheCampaignAndTheButtonSignsUp() throws Exception {
        startGateway("{\"progress\":\"SIGNUP\",\"enrolled\":false,\"msg1\":\"Cart draw\",\"msg2\":\"Sign up now\"}");
        // A plain Activity only serves as the caller of the link, whose started intent the shadow
        // then reports.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // parse returns true when it recognised and handled the link.
        assertTrue(GarvoTraSDKInnerUri.parse(from, "zalririaSDK://cartprom"));
        Intent next = shadowOf(from).getNextStartedActivity();
        // The link opens the SDK's page; nothing in the tree opens this APK copy, so it is started by class with the link.
        assertEquals(com.zalriria.android.cart.ui.activity.PromotionActivity.class.getName(), next.getComponent().getClassName());
        // the link's page shows the campaign's lines and its button in the middle of the window
        CommonConstans.isGarvotraSDKInitSuccess = true;
        // Built from the intent the link produced, so it gets the same extras and data as a real
        // launch.
        Activity linked = Robolectric.buildActivity(com.zalriria.android.cart.ui.activity.PromotionActivity.class, next).setup().get();
        TextView linkedTitle = linked.findViewById(R.id.title);
        // The title only changes once the campaign answer arrives from the server thread, so this
        // polls for up to 20 seconds.
        long shown = System.currentTimeMillis() + 20000;
        while (!"Cart draw".contentEquals(linkedTitle.getText()) && System.currentTimeMillis() < shown) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        // A further half second of frames lets layout settle before the drawing checks.
        Frames.idleFor(500);
        assertTrue(InWindow.drawsItsText(linkedTitle.getRootView(), linkedTitle));
        TextView linkedSubtitle = linked.findViewById(R.id.subtitle);
        assertTrue(InWindow.shows(linkedSubtitle) && InWindow.drawsItsText(linkedSubtitle.getRootView(), linkedSubtitle));
        // The button must show and lie wholly below the subtitle: its top at or below the
        // subtitle's bottom.
        assertTrue(InWindow.shows(linked.findViewById(R.id.button))
                && InWindow.place(linked.findViewById(R.id.button)).top >= InWindow.place(linkedSubtitle).bottom);

        // A copy of the link's intent retargeted to this APK's class, so both pages get the same
        // input.
        PromotionActivity page = Robolectric.buildActivity(PromotionActivity.class,
                new Intent(next).setClass(from, PromotionActivity.class)).setup().get();
        TextView title = page.findViewById(R.id.title);
        // One deadline is shared by the title, sign-up and fragment waits, so together they get 20
        // seconds, not 20 each.
        long deadline = System.currentTimeMillis() + 20000;
        while (!"Cart draw".contentEquals(title.getText()) && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertEquals("Cart draw", title.getText().toString());
        assertEquals("Sign up now", ((TextView) page.findViewById(R.id.subtitle)).getText().toString());
        // With this campaign (SIGNUP, not enrolled, two messages) the second subtitle line must be
        // hidden.
        assertEquals(View.GONE, page.findViewById(R.id.subtitle1).getVisibility());

        page.findViewById(R.id.button).performClick();
        while (!signedUp && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertTrue(signedUp);
        // The sign-up's answer opens the result layer.
        while (page.getSupportFragmentManager().findFragmentByTag("one-tag") == null && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        // The result layer is the fragment tagged "one-tag"; it must be attached, not just found.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("one-tag").isAdded());
    }

    @Test
    public void aPageReportWithoutArgsStillLetsTheButtonSignUp() throws Exception {
        // The reportMap's only entry carries a page name and no args.
        startGateway("{\"progress\":\"SIGNUP\",\"enrolled\":false,\"msg1\":\"Cart draw\",\"msg2\":\"Sign up now\","
                + "\"reportMap\":{\"page_paycart\":[{\"page\":\"Page_paycart\"}]}}");
        // Built with no intent at all, so the page runs on its defaults.
        PromotionActivity page = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        TextView title = page.findViewById(R.id.title);
        long deadline = System.currentTimeMillis() + 20000;
        while (!"Cart draw".contentEquals(title.getText()) && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertEquals("Cart draw", title.getText().toString());
        // its button still signs the user up
        page.findViewById(R.id.button).performClick();
        while (!signedUp && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertTrue(signedUp);
        // Handling the report without args must leave the page open.
        assertFalse(page.isFinishing());
    }
}
