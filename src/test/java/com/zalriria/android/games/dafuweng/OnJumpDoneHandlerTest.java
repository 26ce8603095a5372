/*
 * Serves the mtop gateway from this machine: an HttpServer is bound to the host, port and path of
 * MtopSetting.getGateway. Every request is decoded and appended to a shared log. Calls containing
 * "applyCoupon/" get a failure ret, and all other calls get success. GameLinker is given a config
 * and a roll result whose award is a SHOP_COUPON, and onJumpDone is called on it. The test then
 * waits up to ten seconds for the confirm call and checks what that confirm sent.
 */
package com.zalriria.android.games.dafuweng;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.games.dafuweng.bo.GameConfigResponse;
import com.zalriria.android.games.dafuweng.bo.RollDiceResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/** A dice roll that lands on a coupon claims it before its dialog; a refused claim is confirmed with the claim's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class OnJumpDoneHandlerTest {

    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void aRefusedCouponClaimIsConfirmedWithTheClaimsAnswer() throws Exception {
        // The handler runs on the server's thread while the test thread reads the log, so the log
        // is held in an AtomicReference.
        final AtomicReference<String> asked = new AtomicReference<>("");
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), exchange -> {
            // The URI and body are joined and decoded together, so the checks below can search
            // plain parameter text.
            String call = URLDecoder.decode(exchange.getRequestURI() + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), "utf-8"), "utf-8");
            // Each call is appended on its own line, after the ones before it.
            asked.accumulateAndGet(call, (all, one) -> all + "\n" + one);
            // The slash matches the claim call but not applyCouponConfirm, whose name goes
            // straight on without one.
            byte[] answer = (call.contains("applyCoupon/") ? "{\"ret\":[\"FAIL_BIZ_COUPON_GONE::all taken\"],\"data\":{}}"
                    : "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}").getBytes("utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GameLinker linker = new GameLinker(game);
        // Setting both results directly skips the loadEntry and roll calls the game would
        // otherwise make.
        linker.gameConfigResponse = JSONObject.parseObject("{\"pageName\":\"Page_Detail_Dfw\"}", GameConfigResponse.class);
        linker.lastRollDiceResult = JSONObject.parseObject("{\"award\":{\"id\":\"a1\",\"promotion\":{\"deliverBenefit\":"
                + "{\"benefitType\":\"SHOP_COUPON\",\"benefitExt\":{\"sellerId\":\"s9\",\"uuid\":\"u1\"}}}}}", RollDiceResponse.class);

        linker.jumpDoneHandler.onJumpDone(game, 3);
        // The wait is capped at ten seconds so a confirm that never comes fails the checks instead
        // of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (!asked.get().contains("applyCouponConfirm") && System.currentTimeMillis() < deadline) {
            // Idling the main looper and sleeping in real time in turn lets both the main thread
            // and the server thread make progress.
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }

        // The checks look only at the log from the first confirm call onward.
        String confirm = asked.get().substring(asked.get().indexOf("applyCouponConfirm"));
        assertTrue(confirm, confirm.contains("\"accept\":\"false\""));
        assertTrue(confirm, confirm.contains("FAIL_BIZ_COUPON_GONE"));
        // The award's benefitExt has sellerId s9, and the confirm must not send the literal text
        // null as its shopId.
        assertFalse(confirm, confirm.contains("\"shopId\":\"null\""));
    }
}
