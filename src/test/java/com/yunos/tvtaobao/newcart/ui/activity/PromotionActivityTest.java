package com.yunos.tvtaobao.newcart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** The cart promotion page, opened by its link, shows the gateway's texts; its button signs up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PromotionActivityTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<String>();

    @Before
    public void startGateway() throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                asked.add(path);
                String data = path.contains("paycart.info.query")
                        ? "{\"progress\":\"SIGNUP\",\"enrolled\":false,\"msg1\":\"Sign up to win\",\"msg2\":\"Today only\","
                        + "\"payShopCartDTO\":{\"config\":{\"bigTextColor\":\"#FF0000\"}}}"
                        : "{}";
                byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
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
    }

    @Test
    public void cartPromotionLinkShowsThePromotionAndItsButtonSignsUp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://cartprom"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), started.getComponent().getClassName());

        PromotionActivity activity = Robolectric.buildActivity(PromotionActivity.class, started).setup().get();
        final TextView title = activity.findViewById(R.id.title);
        waitFor(new Condition() {
            public boolean met() {
                return "Sign up to win".contentEquals(title.getText());
            }
        });
        assertEquals(0xFFFF0000, title.getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.subtitle1).getVisibility());

        activity.findViewById(R.id.button).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return asked.toString().contains("paycart.number.pull");
            }
        });
        assertTrue(asked.toString(), asked.toString().contains("paycart.number.pull"));
    }

    interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.met() && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
    }
}
