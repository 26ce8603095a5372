/*
 * Runs TVLiveChecker against a local HTTP server bound at the mtop gateway's address, which
 * answers the watch-live and live-status APIs and records the calls. The first test expects one
 * watch call, then a status of 0 reported as live, then a status of 5 reported as ended, after
 * which polling stops. The second test restarts the check while the first status request is held
 * on a latch, and expects no second polling chain to start. Both tests drive time by idling and
 * sleeping inside a 20-second real-time bound.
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/** The video page's live check: it watches the live, then polls its status while it is on air. */
@RunWith(RobolectricTestRunner.class)
public class TVLiveCheckerTest {

    @Test
    public void pollsWhileLiveAndStopsWhenTheLiveEnds() throws Exception {
        final List<String> calls = new ArrayList<>();
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        HttpServer server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String data = "{}";
                synchronized (calls) {
                    // The first status call answers 0 with joinCount 12000. Every later call
                    // answers 5, because calls already holds "status".
                    if (path.contains("/" + TVLiveChecker.LIVE_CHECK_STATUS + "/")) {
                        data = calls.contains("status")
                                ? "{\"status\":\"5\"}" : "{\"status\":\"0\",\"joinCount\":12000}";
                        calls.add("status");
                    } else if (path.contains("/mtop.taobao.garvotra.TvLive.sdk.watchLive/")) {
                        calls.add("watch");
                    }
                }
                // Every API answers SUCCESS. Calls other than status get an empty data object.
                byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        final List<String> states = new ArrayList<>();
        try {
            TVLiveChecker checker = new TVLiveChecker(new TVLiveChecker.OnLiveCallback() {
                @Override
                public void onLiveStatus(boolean isLive, String status, String statusText, boolean isEnd) {
                    states.add(isLive + " " + status + " " + statusText + " " + isEnd);
                }
            });
            // A 100 ms gap between polls keeps the test short.
            checker.setDelayCheckTime(100);
            checker.startCheck("live1", "TYPE_LIVE");
            long deadline = System.currentTimeMillis() + 20000;
            // Two states are awaited: the live on air, then the live ended.
            while (states.size() < 2 && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                SystemClock.sleep(20);
            }
            // More idling after the end gives a stray third status call the chance to show up in
            // the count below.
            Frames.idleFor(500);
            SystemClock.sleep(300);
            Frames.idleFor(500);
        } finally {
            server.stop(0);
        }
        // joinCount 12000 is shown in units of ten thousand as 1.20. isEnd is true only for the
        // status-5 answer.
        assertEquals("[true 0 1.20万观看 false, false 5 直播已结束\n即将播放下一个 true]", states.toString());
        synchronized (calls) {
            // the live is watched once and its status asked twice: polling ended with the live
            assertEquals(1, Collections.frequency(calls, "watch"));
            assertEquals(2, Collections.frequency(calls, "status"));
        }
    }

    @Test
    public void restartWhileAStatusIsAskedKeepsOnePoll() throws Exception {
        final List<String> calls = new ArrayList<>();
        // Holds the answer to the first status request until the test has restarted the check.
        final CountDownLatch answerFirst = new CountDownLatch(1);
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        HttpServer server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        // A cached pool runs each exchange on its own thread. With the default executor, the held
        // first request would stall every later one.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String data = "{}";
                if (exchange.getRequestURI().getPath().contains("/" + TVLiveChecker.LIVE_CHECK_STATUS + "/")) {
                    int n;
                    synchronized (calls) {
                        calls.add("status");
                        n = calls.size();
                    }
                    // Only the first status request waits on the latch; its count is 1.
                    if (n == 1) {
                        try {
                            answerFirst.await(10, TimeUnit.SECONDS);
                        } catch (InterruptedException ignore) {
                        }
                    }
                    // on air until the third question
                    data = n < 3 ? "{\"status\":\"0\"}" : "{\"status\":\"5\"}";
                }
                byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        final List<String> states = new ArrayList<>();
        try {
            TVLiveChecker checker = new TVLiveChecker(new TVLiveChecker.OnLiveCallback() {
                @Override
                public void onLiveStatus(boolean isLive, String status, String statusText, boolean isEnd) {
                    states.add(isLive + " " + status);
                }
            });
            checker.setDelayCheckTime(100);
            checker.startCheck("live1", "TYPE_LIVE");
            long deadline = System.currentTimeMillis() + 20000;
            // Waits until the first status request has reached the server and is being held.
            while (calls.isEmpty() && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                SystemClock.sleep(20);
            }
            // the page starts the same live again while its first status is still asked
            checker.startCheck("live1", "TYPE_LIVE");
            // Releases the held first answer after the restart, so the old and new checks overlap.
            answerFirst.countDown();
            // The second state is expected once the third status call answers 5.
            while (states.size() < 2 && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                SystemClock.sleep(20);
            }
            // About a second more of idling and sleeping, so a duplicate poll chain would add
            // status calls.
            for (int i = 0; i < 5; i++) {
                Frames.idleFor(200);
                SystemClock.sleep(100);
            }
        } finally {
            server.stop(0);
        }
        // One on-air state and one ended state: the restart adds no state of its own.
        assertEquals("[true 0, false 5]", states.toString());
        synchronized (calls) {
            // Three calls: two answered on air and the third, answered 5, ends polling. A doubled
            // poll would ask more often.
            assertEquals(3, calls.size());
        }
    }
}
