/*
 * Runs the old home page against a real HttpServer bound at the MTOP gateway address. First it
 * reads the preset layout built on create(), then it polls until the served home data replaces it.
 * Finally it sends OK to the category list and reads the link intent that was started. The server
 * answers only the getHomeData API with data and every other API with a not-found envelope. The
 * second test lays out and draws the category list with three items in two columns, and passes as
 * long as drawing does not throw.
 */
package com.yunos.tvtaobao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.activity.home.HomeCategoryListFocusView;
import com.yunos.tvtaobao.bo.HomeData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/** The old home opens on its preset data (raw home_data), then shows the gateway's; OK on a selected category opens its link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class HomeActivityTest {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    @Test
    public void opensOnThePresetThenTheServedDataAndACategoryOpensItsLink() throws IOException {
        // The server takes the host, port and path of the configured gateway, so the app's own
        // requests reach it without any change to the app.
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only the home data path gets a SUCCESS envelope; every other API gets
                // FAIL_SYS_API_NOT_FOUNDED with empty data.
                String data = exchange.getRequestURI().getPath().contains("/mtop.taobao.garvotra.home.getHomeData/")
                        ? "{\"sidebar\":[{\"link\":\"zalriria://home?module=goodsList&keywords=net\",\"txt\":\"Net\"},{\"txt\":\"B\"}],"
                        + "\"cols1img\":[{\"img1\":\"\",\"link1\":\"\"}]}" : null;
                byte[] body = (data != null ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}"
                        : "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no api\"],\"data\":{}}").getBytes("utf-8");
                // The content length is the byte length of the UTF-8 body, not the length of the
                // string, because the body text may hold multi-byte characters.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();

        // Only create() runs here, so the preset layout can be counted before start and resume
        // trigger the network load.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        HomeActivity home = controller.get();
        ViewGroup recommend = home.findViewById(R.id.recommend_layout);
        // The preset home data fills the recommend area with 6 children.
        assertEquals(6, recommend.getChildCount());
        controller.start().postCreate(null).resume().visible();
        assertEquals(View.VISIBLE, home.findViewById(R.id.homt_notice).getVisibility());
        // Polls for up to 20 s, idling 50 ms of frames and sleeping 20 ms each round, until the
        // served data has rebuilt the area.
        long deadline = System.currentTimeMillis() + 20000;
        while (recommend.getChildCount() != 2 && System.currentTimeMillis() < deadline) {
            Frames.idleFor(50);
            SystemClock.sleep(20);
        }
        // The served data, with one cols1img entry, rebuilds the recommend area with 2 children.
        assertEquals(2, recommend.getChildCount());
        Frames.idleFor(200);

        View categories = home.findViewById(R.id.category_list);
        // The list must have focus before the key goes to it; OK opens the link of the selected
        // category, which is the first sidebar entry.
        categories.requestFocus();
        categories.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The sidebar entry's link goes out unchanged as the data of an ACTION_VIEW intent.
        assertEquals("zalriria://home?module=goodsList&keywords=net", link.getDataString());
    }

    @Test
    public void threeCategoriesInTwoColumnsDrawAPartRow() {
        HomeCategoryListFocusView categories = new HomeCategoryListFocusView(RuntimeEnvironment.getApplication());
        List<HomeData.Sidebar> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            HomeData.Sidebar item = new HomeData.Sidebar();
            item.setTxt("C" + i);
            items.add(item);
        }
        // With three items in two columns, the second row holds only one item.
        categories.setListItemData(items, 2);
        // Layout gives the view its 400x200 size before drawing; draw needs that size.
        categories.layout(0, 0, 400, 200);
        categories.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
    }
}
