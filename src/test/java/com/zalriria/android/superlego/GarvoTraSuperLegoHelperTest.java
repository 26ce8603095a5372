/*
 * Runs GarvoTraSuperLegoHelper against a JDK HttpServer bound to the host, port and path of
 * MtopSetting's gateway, so the helper's real requests receive fixed JSON. serve must run before
 * openHome so the server is up when the home page is asked for, and tearDown stops it after each
 * test so the next test can bind the same port. Answers arrive on other threads, so tests poll the
 * view tree with shows, idling the looper, until the expected text is visible or ten seconds pass.
 * Logins go out as broadcasts and account changes on the event bus; the APK path is switched by a
 * static flag, and the error dialog is read through ShadowDialog.
 */
package com.zalriria.android.superlego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.superlego.widget.SuperLegoLayout;
import com.zalriria.android.tvmeson.login.LoginResult;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/**
 * The super-lego home as the video page builds it: the helper's view is put on screen and the home
 * page is asked from the gateway; the navigation bar, its home tab (a TangramFragment with the
 * page's cards) or the single venue page are shown, and a failed request shows the error dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class GarvoTraSuperLegoHelperTest {

    /**
     * A card section that is spliced into each page's data as a field: one column holding a title
     * row whose text, "Hot picks", is what the tests wait for.
     */
    private static final String CARDS = "\"container\":[{\"type\":\"container-oneColumn\",\"items\":"
            + "[{\"type\":\"title_row\",\"titleTxt\":\"Hot picks\"}]}]";

    /**
     * Created by serve and stopped by tearDown.
     */
    private HttpServer server;
    /** How many page requests (the home's, a venue page's) the gateway was asked. */
    private final AtomicInteger asked = new AtomicInteger();

    @After
    public void tearDown() {
        // Still null when a test failed before calling serve.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Answers every request under the gateway path with HTTP 200, so success or failure is carried
     * in the ret field. A request whose path holds "/" + api + "/" gets the SUCCESS envelope
     * around data. Any other request, and every request when data is null, gets a FAIL envelope
     * with empty data.
     */
    private void serve(final String api, final String data) throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // For example, if api is "x", a path containing "/x/" is known, and a request to
                // any other API falls through to the failure answer.
                boolean known = data != null && exchange.getRequestURI().getPath().contains("/" + api + "/");
                // Only tangram page requests are counted, whatever their answer, so a reload shows
                // up as a larger count.
                if (exchange.getRequestURI().getPath().contains("/mtop.taobao.garvotra.tangram.page.")) {
                    asked.incrementAndGet();
                }
                byte[] body = (known ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}"
                        : "{\"ret\":[\"FAIL_SYS_SERVICE_NOT_EXIST::busy\"],\"data\":{}}").getBytes("utf-8");
                // The body length is declared up front, so the client reads exactly these bytes.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    /**
     * Builds a FragmentActivity, sets the helper's view as its content and starts the home
     * request. It returns the decor view so that all of the window's views can be searched.
     */
    private View openHome() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GarvoTraSuperLegoHelper helper = new GarvoTraSuperLegoHelper(activity);
        activity.setContentView(helper.getSuperView());
        helper.getHomePageData();
        return activity.getWindow().getDecorView();
    }

    /**
     * Idles in 100 ms steps until the text shows or ten seconds pass. It returns the root either
     * way, so a timeout surfaces in the caller's assertions.
     */
    private static View waitFor(View root, String text) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!shows(root, text) && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
        }
        return root;
    }

    @Test
    public void homeShowsTheNavigationBarAndTheHomeTabCards() throws Exception {
        // A bar with a focused home tab and a tangram tab; CARDS fill the home tab, so "Hot picks"
        // only shows once that tab has rendered.
        serve(GarvoTraSuperLegoHelper.APK_HOME_API, "{\"structure\":{\"type\":\"navigation_bar\",\"items\":["
                + "{\"type\":\"home_page\",\"title\":\"Home\",\"isNeedFocused\":true},"
                + "{\"type\":\"tangram_page\",\"title\":\"Deals\"}]}," + CARDS + "}");
        View root = waitFor(openHome(), "Hot picks");
        assertTrue(shows(root, "Home"));
        assertTrue(shows(root, "Deals"));
        assertTrue(shows(root, "Hot picks"));
    }

    /** The bar starts on its first item, a "click" one (which never becomes the selected tab), and focus leaves the bar from it. */
    @Test
    public void focusLeavesTheBarFromAStartingClickItem() throws Exception {
        serve(GarvoTraSuperLegoHelper.APK_HOME_API, "{\"structure\":{\"type\":\"navigation_bar\",\"items\":["
                + "{\"type\":\"click\",\"title\":\"Search\",\"clickUri\":\"zalriria://home?module=search\"},"
                + "{\"type\":\"home_page\",\"title\":\"Home\"}]},\"header\":{\"type\":\"top_header_venue_v1\",\"buttons\":"
                + "{\"type\":\"venue_header_buttons\",\"items\":[{\"type\":\"cart\",\"title\":\"Cart\"}]}}," + CARDS + "}");
        // Waiting for "Cart" means the header has rendered; the extra 300 ms lets focus settle on
        // the bar's first item.
        View root = waitFor(openHome(), "Cart");
        Frames.idleFor(300);
        View search = root.findFocus();
        assertTrue(search instanceof NavigationBarItemView);
        // Up leaves the bar for the header's buttons while no tab has been selected yet.
        assertTrue(search.focusSearch(View.FOCUS_UP) != null);
    }

    /** The APK home (ISAPK, as NewHomeActivity sets it) with the classic header: scrolled down the bar hides, back at the top it shows again. */
    @Test
    public void apkHomeShowsTheBarAgainBackAtTheTop() throws Exception {
        serve(GarvoTraSuperLegoHelper.APK_HOME_API, "{\"structure\":{\"type\":\"navigation_bar\",\"items\":["
                + "{\"type\":\"home_page\",\"title\":\"Home\",\"isNeedFocused\":true}]},\"header\":{\"type\":\"top_header_venue_v1\",\"buttons\":"
                + "{\"type\":\"venue_header_buttons\",\"items\":[{\"type\":\"cart\",\"title\":\"Cart\"}]}}," + CARDS + "}");
        // ISAPK is static and shared with other tests, so it is saved here and restored in the
        // finally block.
        boolean apk = VenueProtocolConfig.ISAPK;
        VenueProtocolConfig.ISAPK = true;
        try {
            View root = waitFor(openHome(), "Hot picks");
            Frames.idleFor(300);
            SuperLegoLayout layout = root.findViewById(R.id.srh_layout);
            View bar = root.findViewById(R.id.nb_container);
            // Scrolled far past the content, the bar must turn INVISIBLE; scrolled back to 0, it
            // must be VISIBLE again.
            layout.scrollTo(0, 10000);
            assertEquals(View.INVISIBLE, bar.getVisibility());
            layout.scrollTo(0, 0);
            assertEquals(View.VISIBLE, bar.getVisibility());
        } finally {
            VenueProtocolConfig.ISAPK = apk;
        }
    }

    @Test
    public void pageWithoutStructureIsOneVenueFragment() throws Exception {
        serve(GarvoTraSuperLegoHelper.APK_HOME_API, "{" + CARDS + "}");
        View root = waitFor(openHome(), "Hot picks");
        assertTrue(shows(root, "Hot picks"));
    }

    @Test
    public void videoAdWithoutItsSizeAndTimesStillShowsThePage() throws Exception {
        serve(GarvoTraSuperLegoHelper.APK_HOME_API, "{\"videoAdvertise\":{\"playurl\":\"\",\"size\":\"\","
                + "\"startTime\":\"\",\"endTime\":\"\"}," + CARDS + "}");
        View root = waitFor(openHome(), "Hot picks");
        assertTrue(shows(root, "Hot picks"));
    }

    @Test
    public void pageOfferingZxwjReloadsWhenTheAccountChanges() throws Exception {
        // supportZxwj is set, so the page is expected to reload when the account changes.
        serve(GarvoTraSuperLegoHelper.APK_HOME_API, "{\"supportZxwj\":\"true\"," + CARDS + "}");
        waitFor(openHome(), "Hot picks");
        // Page requests counted so far, including the home page's own.
        int before = asked.get();
        // A login of another user, told as the login page tells it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST")
                .putExtra("aliyun_account_login_success", true).putExtra("user_id", "42").putExtra("session_id", "s1"));
        // Idling lets the login broadcast be handled before the account event is posted.
        Frames.idleFor(100);
        // The event carries the same user id as the broadcast.
        OceanEventBus.get().post(new OceanEvent("onAccountStatusChange", new LoginResult(100, 100, "42")));
        long deadline = System.currentTimeMillis() + 10000;
        // Polls until another page request arrives or ten seconds pass.
        while (asked.get() == before && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
        }
        // Logs out before the assertion so the login does not carry over into later tests.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT"));
        Frames.idleFor(100);
        assertTrue(asked.get() > before);
    }

    @Test
    public void failedHomeRequestShowsTheRetryDialog() throws Exception {
        // With null data, every request gets the FAIL answer.
        serve(GarvoTraSuperLegoHelper.APK_HOME_API, null);
        openHome();
        long deadline = System.currentTimeMillis() + 10000;
        // If no dialog appears, getLatestDialog stays null and the next line throws.
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
        }
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(dialog, "前方拥堵，刷新一下试试"));
        assertTrue(shows(dialog, "刷新"));
    }

    /**
     * A depth-first search for a visible TextView whose text equals the given text. An invisible
     * or gone view hides its whole subtree, so text inside an INVISIBLE bar returns false. Only
     * each view's own visibility flag is checked, not its position or alpha.
     */
    static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares against any CharSequence, so styled text matches on its
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
