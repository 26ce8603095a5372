/*
 * Checks that a newer goods card's check replaces one still waiting, so only the newer card's
 * request and answer go through. A local HTTP server is bound at the mtop gateway's host, port and
 * path. It answers the update-card API with success and the title "Card B", answers every other
 * API with a not-found failure, and records each update call. The test starts checks for card A
 * and then card B back to back, waits for the first answer, and idles further to catch a late one
 * before stopping the check.
 */
package com.zalriria.android.tvmeson.checker;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/** The live goods card's check: a newer card's check replaces a waiting one, and only its answer comes back. */
@RunWith(RobolectricTestRunner.class)
public class TVGoodsVerifyTest {

    @Test
    public void onlyTheNewestCardsAnswerComesBack() throws Exception {
        final List<String> asked = new ArrayList<>();
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        HttpServer server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only update-card requests are counted in asked.
                boolean update = exchange.getRequestURI().getPath().contains("/mtop.taobao.garvotra.tvlive.updatecard/");
                if (update) {
                    // The handler runs on the server's thread while the test thread reads asked,
                    // so both lock it.
                    synchronized (asked) {
                        asked.add("update");
                    }
                }
                // Any other API fails, so a stray request yields no card title.
                byte[] body = (update ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"title\":\"Card B\"}}"
                        : "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no api\"],\"data\":{}}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        final List<String> answers = new ArrayList<>();
        TVGoodsVerify.OnCallback callback = new TVGoodsVerify.OnCallback() {
            @Override
            public void onResult(TVGoodsVerifyReq verifyReq, String data) {
                answers.add(verifyReq.getItemSource() + " " + data);
            }
        };
        try {
            TVGoodsVerify.getInstance().startCheck(new TVGoodsVerifyReq("cardA", "q", false), callback);
            TVGoodsVerify.getInstance().startCheck(new TVGoodsVerifyReq("cardB", "q", true), callback);
            long deadline = System.currentTimeMillis() + 20000;
            // Bounded by 20 seconds of real time, so a missing answer ends in a failed assertion
            // rather than a hang.
            while (answers.isEmpty() && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                SystemClock.sleep(20);
            }
            // Extra idling after the first answer gives a late answer for card A room to arrive,
            // so the single answer below means A's was dropped.
            Frames.idleFor(1500);
            SystemClock.sleep(300);
            Frames.idleFor(500);
            TVGoodsVerify.getInstance().stopCheck();
        } finally {
            // Stopping in finally frees the gateway port for the next test even when an assertion
            // fails.
            server.stop(0);
        }
        assertEquals(1, answers.size());
        assertEquals("cardB", answers.get(0).split(" ")[0]);
        assertEquals(true, answers.get(0).contains("Card B"));
        synchronized (asked) {
            // Exactly one update request means card A's check never reached the gateway.
            assertEquals("[update]", asked.toString());
        }
    }
}
