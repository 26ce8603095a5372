package com.yunos.tvtaobao.homebundle.activity;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;
import com.yunos.zalriria.homebundle.dialog.DetainMentCycleDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/** Once the home has its guess-you-like goods, back on the home offers them in the exit-retention dialog instead of leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class NewHomeExitRetentionTest {

    private HttpServer server;
    private final AtomicReference<String> asked = new AtomicReference<>("");

    @Before
    public void startGateway() throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.accumulateAndGet(path, (all, one) -> all + "\n" + one);
            String data = path.contains("guessKmService.guess")
                    ? "{\"result\":[{\"type\":\"ITEM\",\"guessLikeGoods\":{\"tid\":\"5\",\"title\":\"Mug\",\"curPrice\":\"1250\",\"tagNames\":[\"new\"]}}]}" : "{}";
            byte[] answer = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopGateway() {
        server.stop(0);
    }

    @Test
    public void backOffersTheGuessedGoods() {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 20000;
        while (!asked.get().contains("guessKmService.guess") && System.currentTimeMillis() < deadline) {
            Frames.idleFor(200);
            SystemClock.sleep(20);
        }
        Frames.idleFor(500);
        SystemClock.sleep(300);
        Frames.idleFor(500);
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(asked.get(), dialog instanceof DetainMentCycleDialog && dialog.isShowing());
    }
}
