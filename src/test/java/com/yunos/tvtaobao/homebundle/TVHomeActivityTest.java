package com.yunos.tvtaobao.homebundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.tvtaobao.homebundle.activity.LiveCheckerFailerActivity;
import com.yunos.zalriria.homebundle.ad.StartLiveCheckHelper;

import com.yunos.tvtaobao.homebundle.activity.TVHomeActivity;
import com.yunos.zalriria.asr.ASRService;
import com.zalriria.android.tvvideofun.home.TVHomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import rca.rc.zalriria.host.Frames;

/** The home, opened as the home route opens it, shows its page and a second later starts the voice service; a refused licence live check closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TVHomeActivityTest {

    private HttpServer server;

    @After
    public void stopGateway() throws Exception {
        if (server != null) {
            server.stop(0);
            System.clearProperty("mtop.gateway");
        }
        // The check's last answer is kept for the process; the next test starts without one.
        Field result = StartLiveCheckHelper.class.getDeclaredField("liveCheckResult");
        result.setAccessible(true);
        result.setInt(null, 0);
        StartLiveCheckHelper.destroy();
    }

    @Test
    public void aRefusedLiveCheckClosesTheHomeForTheFailurePage() throws Exception {
        // The licence server (a gateway on this machine) refuses: code 2.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        System.setProperty("mtop.gateway", "http://127.0.0.1:" + server.getAddress().getPort() + "/gw");
        server.createContext("/gw", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"status\":\"0\",\"code\":\"2\"}}".getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        // The start's own check (sent before this gateway was up) is dropped; no answer is known yet.
        StartLiveCheckHelper.destroy();
        Field result = StartLiveCheckHelper.class.getDeclaredField("liveCheckResult");
        result.setAccessible(true);
        result.setInt(null, 0);
        TVHomeActivity home = Robolectric.buildActivity(TVHomeActivity.class).setup().get();
        // The check runs again, now refused.
        StartLiveCheckHelper.controlCheck(RuntimeEnvironment.getApplication());
        long deadline = System.currentTimeMillis() + 20000;
        while (!home.isFinishing() && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }

        assertTrue(home.isFinishing());
        assertEquals(LiveCheckerFailerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHomeShowsItsPageThenStartsTheVoiceService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVHomeActivity.class);
        intent.putExtra("isSdkHome", true);
        TVHomeActivity home = Robolectric.buildActivity(TVHomeActivity.class, intent).setup().get();
        Frames.idleFor(200);

        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tvHomeFragment") instanceof TVHomeFragment);
        assertTrue(TVHomeActivity.isCreated);

        Frames.idleFor(1200);
        // The start runs other services too (the account one); the voice service is among them.
        boolean voiceStarted = false;
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            voiceStarted |= service.getComponent() != null && ASRService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(voiceStarted);
    }
}
