/*
 * Runs a local HTTP server at the MtopSetting gateway address that logs each URL-decoded request
 * and answers every call with an empty success envelope. The test parses a shopActivity link,
 * checks that it started GarvoTraShopCustomActivity, and builds that activity from the started
 * intent. It then pumps frames until the log names shop.getCustomPage and checks that the page and
 * seller ids from the link reached the request.
 */
package com.zalriria.android.tvshop_full.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.CommonConstans;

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
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/** The shop activity link opens the shop's custom page, which asks the gateway for that page of that seller. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class GarvoTraShopCustomActivityTest {

    private HttpServer server;
    /**
     * Log of every request, joined by newlines; the server thread appends to it and the test reads
     * it.
     */
    private final AtomicReference<String> asked = new AtomicReference<>("");

    @Before
    public void startGateway() throws IOException {
        CommonConstans.isGarvotraSDKInitSuccess = true;
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), exchange -> {
            // The URL and the body are joined before decoding, so parameters are found whether
            // they travel in the query or in the body.
            String body = exchange.getRequestURI() + "\n" + new String(exchange.getRequestBody().readAllBytes(), "utf-8");
            asked.accumulateAndGet(URLDecoder.decode(body, "utf-8"), (all, one) -> all + "\n" + one);
            // The page is checked only for what it asks, so one empty success reply serves every
            // call.
            byte[] answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}".getBytes("utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopGateway() {
        server.stop(0);
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    @Test
    public void shopActivityLinkOpensTheCustomPageWhichAsksForIt() {
        Application app = RuntimeEnvironment.getApplication();
        // parse returns true when it handles the link; the intent it started is read back from the
        // shadow application instead of being run.
        assertTrue(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://shopActivity?pageId=7&sellerId=100"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(GarvoTraShopCustomActivity.class.getName(), started.getComponent().getClassName());

        // The page is built from exactly the intent parse produced, so the ids it asks with can
        // only come from the link.
        Robolectric.buildActivity(GarvoTraShopCustomActivity.class, started).setup();
        long deadline = System.currentTimeMillis() + 20000;
        // Waits up to 20 s on the short API name, then asserts the full one below.
        while (!asked.get().contains("shop.getCustomPage") && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertTrue(asked.get(), asked.get().contains("mtop.taobao.garvotra.shop.getCustomPage"));
        // The ids appear as JSON string fields in the decoded request: pageId 7 and sellerId 100,
        // both from the link.
        assertTrue(asked.get(), asked.get().contains("\"pageId\":\"7\""));
        assertTrue(asked.get(), asked.get().contains("\"sellerId\":\"100\""));
    }
}
