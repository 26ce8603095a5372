/*
 * Opens the new home under Robolectric with its gateway requests routed to a server on this
 * machine. The first test points the mtop.gateway property at a server that answers guess requests
 * with two goods, and waits through a reflected private field until the home holds them. It then
 * presses back and checks that the retention dialog shows one of those goods and that its leave
 * button finishes the home. The second test uses LocalGateway to answer the home layout and
 * checks, by window position, that the tabs sit side by side above the card. Teardown clears the
 * property and the app-exit flag.
 */
package com.yunos.tvtaobao.homebundle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.tv.core.MultidexUtil;
import com.yunos.tvtaobao.homebundle.activity.NewHomeActivity;
import com.yunos.zalriria.R;
import com.yunos.zalriria.homebundle.dialog.DetainMentCycleDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

/** The home: a second after it opens it fetches the exit-retention goods; back then shows them, and "leave" closes the home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class NewHomeActivityTest {

    private HttpServer server;

    @After
    public void stopGateway() {
        if (server != null) {
            server.stop(0);
            // Cleared only when a server was made, because only then was the property set.
            System.clearProperty("mtop.gateway");
        }
        // Reset so that leaving the app in one test does not carry into the next.
        MultidexUtil.appExit = false;
    }

    @Test
    public void backShowsTheRetentionGoodsAndLeaveClosesTheHome() throws Exception {
        // Port 0 lets the system pick a free port, and the gateway property is built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        System.setProperty("mtop.gateway", "http://127.0.0.1:" + server.getAddress().getPort() + "/gw");
        server.createContext("/gw", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Matches the API name anywhere in the URI. Every other request gets an empty data
                // object with a success code.
                String data = exchange.getRequestURI().toString().contains("guessKmService.guess")
                        ? "{\"result\":[{\"type\":\"ITEM\",\"guessLikeGoods\":{\"tid\":\"1\",\"title\":\"Kettle\",\"curPrice\":\"5900\",\"tagNames\":[]}},"
                        + "{\"type\":\"ITEM\",\"guessLikeGoods\":{\"tid\":\"2\",\"title\":\"Teapot\",\"curPrice\":\"2900\",\"tagNames\":[]}}]}"
                        : "{}";
                byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();

        // The goods come a second after the home opens (with the other start-up requests).
        Field goods = NewHomeActivity.class.getDeclaredField("guessLikeGoodsData");
        // The field is private, so it is read by reflection; null means the goods have not arrived
        // yet.
        goods.setAccessible(true);
        long deadline = System.currentTimeMillis() + 20000;
        while (goods.get(home) == null && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        // Back is pressed only after the goods are in, so the dialog has goods to show.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertFalse(home.isFinishing());
        assertTrue(dialog instanceof DetainMentCycleDialog && dialog.isShowing());
        String shown = ((TextView) dialog.findViewById(R.id.item_name)).getText().toString();
        // Either title is accepted, since this test does not fix which of the two goods the dialog
        // shows.
        assertTrue(shown, shown.equals("Kettle") || shown.equals("Teapot"));

        dialog.findViewById(R.id.leave_app).performClick();
        // Idles 500 ms so the work after the leave click can run before finishing is checked.
        Frames.idleFor(500);
        assertTrue(home.isFinishing());
    }

    /** The home page's navigation tabs show at the top of the screen, its cards below them. */
    @Test
    public void homeShowsItsTabsAboveItsCards() throws Exception {
        // Only the home layout API is answered: two navigation tabs and one three-column container
        // holding a Kettle card.
        LocalGateway gateway = new LocalGateway().answer("tangram.page.apkHomepage", "{\"structure\":{\"type\":\"navigation_bar\",\"items\":["
                + "{\"type\":\"home_page\",\"title\":\"Home\",\"isNeedFocused\":true},{\"type\":\"tangram_page\",\"title\":\"Deals\"}]},"
                + "\"container\":[{\"type\":\"container-threeColumn\",\"items\":[{\"type\":\"good_card\",\"style\":{\"height\":300},"
                + "\"goodName\":\"Kettle\",\"goodPrice\":\"59.00\"}]}]}");
        try {
            View root = Robolectric.buildActivity(NewHomeActivity.class).setup().get().getWindow().getDecorView();
            // Fails with the gateway's log as the message if the layout was never asked for.
            assertTrue(gateway.toString(), gateway.waitForAsked("tangram.page.apkHomepage"));
            Frames.idleFor(500);

            View home = InWindow.text(root, "Home");
            View deals = InWindow.text(root, "Deals");
            View kettle = InWindow.text(root, "Kettle");
            assertTrue(InWindow.shows(home) && InWindow.shows(deals) && InWindow.shows(kettle));
            // Home's right edge at or before Deals' left edge puts the tabs in one row; Home's
            // bottom at or above Kettle's top puts the cards below.
            assertTrue(InWindow.place(home).right <= InWindow.place(deals).left);
            assertTrue(InWindow.place(home).bottom <= InWindow.place(kettle).top);
        } finally {
            // In finally so the gateway stops even when an assertion fails.
            gateway.stop();
        }
    }
}
