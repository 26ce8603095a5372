/*
 * Opens the video page with a scene extra of scene7 against a local server on the mtop gateway
 * address. The server returns a one-video list only for a TvLive.sdk.getVideoContent request that
 * mentions scene7, and a not-found failure otherwise. The test polls the window for up to 10
 * seconds for the video's title and checks that the page stayed open. Because the answer depends
 * on the scene value in the request, finding the title shows that the extra reached the request.
 */
package com.yunos.tvtaobao.goodlist.tvvideofun;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.tvcommon.util.CommonConstans;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class APKTvVideoActivityTest {

    private HttpServer server;

    @After
    public void stop() {
        // The null check covers a test that failed before the server was created.
        if (server != null) {
            server.stop(0);
        }
    }

    /** The app's own host of the video page hands its "scene" extra to the page, which lists that scene's videos. */
    @Test
    public void videoPageListsTheVideosOfTheScene() throws Exception {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), (HttpExchange exchange) -> {
            // Concatenates the URI and raw body without decoding. The substring checks below only
            // need the API name and the scene value to appear somewhere.
            String request = exchange.getRequestURI() + new String(exchange.getRequestBody().readAllBytes(), "utf-8");
            boolean videos = request.contains("TvLive.sdk.getVideoContent") && request.contains("scene7");
            // The playUrl points at port 1 on the local machine; nothing in this test serves it.
            byte[] body = (videos ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"list\":[{\"id\":\"v1\",\"title\":\"Scene clip\","
                    + "\"playUrl\":\"http://127.0.0.1:1/a.mp4\"}]}}" : "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no api\"],\"data\":{}}")
                    .getBytes("utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        CommonConstans.isGarvotraSDKInitSuccess = true;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), APKTvVideoActivity.class).putExtra("scene", "scene7");
        APKTvVideoActivity activity = Robolectric.buildActivity(APKTvVideoActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        long deadline = System.currentTimeMillis() + 10000;
        while (!shows(root, "Scene clip") && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertTrue(shows(root, "Scene clip"));
        // The page should not close itself after listing the videos.
        assertFalse(activity.isFinishing());
    }

    /**
     * Unlike isShown, this checks each view's own visibility on the way down, so a hidden view
     * ends the search of its whole subtree. INVISIBLE and GONE both count as hidden.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
