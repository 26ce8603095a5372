/*
 * Checks a goods group's QR code against the gateway through a local HTTP server bound at the mtop
 * gateway's address. The server answers the item QR-token check with code "code2" and the tip
 * "Scan to buy", answers any other API with a not-found failure, and counts the check calls. The
 * test starts the group "goods" with code "code1" and waits for its first update. It then stops
 * the group, idles a further six seconds of scheduled work, and expects no new check request.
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

/** The goods cells' QR check: a group's code is checked with the gateway and its answer handed back. */
@RunWith(RobolectricTestRunner.class)
public class TVQRCodeCheckerTest {

    @Test
    public void groupGetsItsCodesAnswerAndNothingAfterItStops() throws Exception {
        final List<String> asked = new ArrayList<>();
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        HttpServer server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only the QR-token check requests are counted in asked.
                boolean check = exchange.getRequestURI().getPath().contains("/mtop.taobao.garvotra.TvLive.activity.checkItemQrToken/");
                if (check) {
                    synchronized (asked) {
                        asked.add("check");
                    }
                }
                // Other APIs fail, so only the check can produce an update.
                byte[] body = (check ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"itemQRCode\":\"code2\",\"tips\":\"Scan to buy\"}}"
                        : "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no api\"],\"data\":{}}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        final List<String> updates = new ArrayList<>();
        try {
            TVQRCodeChecker.getInstance().startChecker("goods", "code1", new TVQRCodeChecker.OnCallback() {
                @Override
                public void onUpdate(String qrCode, TVQRCodeResult result) {
                    updates.add(qrCode + " " + result.getItemQRCode() + " " + result.getTips());
                }
            });
            long deadline = System.currentTimeMillis() + 20000;
            while (updates.isEmpty() && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                SystemClock.sleep(20);
            }
            // The count is taken just after stopping, so any later request would raise it.
            TVQRCodeChecker.getInstance().stopChecker("goods");
            int sent;
            synchronized (asked) {
                sent = asked.size();
            }
            // Long idling gives any queued recheck time to fire if stopping had not cancelled it.
            Frames.idleFor(3000);
            SystemClock.sleep(300);
            Frames.idleFor(3000);
            synchronized (asked) {
                assertEquals(sent, asked.size());
            }
        } finally {
            server.stop(0);
        }
        // The single update pairs the code passed in, code1, with the result's code2 and its tips.
        assertEquals("[code1 code2 Scan to buy]", updates.toString());
    }
}
