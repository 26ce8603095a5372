/*
 * Starts NgameRewardActivity against a local HTTP server bound to the mtop gateway's own host,
 * port and path, so the page's real request code reaches it. The server answers the myawards API
 * with 120 points and two awards, and every other API with a system failure. The test then polls
 * frames until the points text is filled, and checks the list against that answer.
 */
package com.zalriria.android.tvngame.myreward;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** The grid lottery's rewards page, opened as its my-awards button opens it: the points and the awards from ngg.myawards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class NgameRewardActivityTest {

    /**
     * Created in the test and stopped in tearDown, so a failed assertion still frees the port.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void rewardsPageShowsPointsAndAwardsFromTheServer() throws IOException {
        // Taking the address from MtopSetting puts the server wherever the mtop client will send
        // its calls.
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Requests are told apart by the API name in the path.
                boolean awards = exchange.getRequestURI().getPath().contains("/mtop.taobao.garvotra.hermes.ngg.myawards/");
                // The second award has no exchangeDate, so the list must still render an award
                // that lacks it.
                byte[] body = (awards ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"myPoints\":\"120\",\"awards\":"
                        + "[{\"awardName\":\"Coupon\",\"exchangeDate\":\"12-14\"},{\"awardName\":\"Points\"}]}}"
                        : "{\"ret\":[\"FAIL_SYS_SERVICE_NOT_EXIST::busy\"],\"data\":{}}").getBytes("utf-8");
                // The content length is the exact byte count of the UTF-8 body.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();

        // Opened by class name with an activityId extra, as the my-awards button opens it.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.zalriria.android.tvngame.myreward.NgameRewardActivity").putExtra("activityId", "42");
        NgameRewardActivity page = Robolectric.buildActivity(NgameRewardActivity.class, intent).setup().get();
        TextView points = page.findViewById(com.yunos.voice.R.id.tv_points_num);
        // Polls in 100 ms frames until the points text arrives, giving up after 10 s of wall time.
        // A missing answer therefore fails at the assert instead of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (points.getText().length() == 0 && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
        }

        // The page adds its points word after the server's 120.
        assertEquals("120积分", points.getText().toString());
        RecyclerView list = page.findViewById(R.id.list_rv);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Two rows, one per award in the answer; the empty hint must be hidden.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.tv_empty_hint).getVisibility());
    }
}
