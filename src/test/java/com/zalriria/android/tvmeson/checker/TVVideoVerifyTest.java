/*
 * Runs TVVideoVerify with a 100 ms delay against a local HTTP server bound at the mtop gateway's
 * address. startVerify builds each request for live "live7" with videos v1 and v2. The handler
 * records each check-status request's query and body, and answers that v2 is invalid and the
 * live's status is 4. The test expects one result that carries v2, the checked live id and the
 * status-4 message, and exactly one request, since a live not on air ends the checks.
 */
package com.zalriria.android.tvmeson.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/** The video scene's check of its live and videos: answers come back to the scene, a live that is not on air ends the checks. */
@RunWith(RobolectricTestRunner.class)
public class TVVideoVerifyTest {

    @Test
    public void invalidVideosComeBackAndALiveNotOnAirEndsTheChecks() throws Exception {
        final List<String> sent = new ArrayList<>();
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        HttpServer server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean check = exchange.getRequestURI().getPath().contains("/" + TVVideoVerify.CHECK_STATUS + "/");
                if (check) {
                    // Reads up to 64 KB of the body in one read. read gives -1 on an empty body,
                    // and max with 0 keeps the length valid for the String.
                    byte[] in = new byte[65536];
                    int n = Math.max(0, exchange.getRequestBody().read(in));
                    // Joins the URL query and the form body, so the ids are found whichever of the
                    // two carries them.
                    String query = exchange.getRequestURI().getRawQuery() + "&" + new String(in, 0, n, "utf-8");
                    synchronized (sent) {
                        // Decoded so the ids can be matched as plain text below.
                        sent.add(URLDecoder.decode(query, "utf-8"));
                    }
                }
                // Status 4 is the not-on-air answer that should end the checks.
                byte[] body = (check ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"invalidVideos\":[{\"videoId\":\"v2\"}],"
                        + "\"liveDetailDTO\":{\"status\":\"4\"}}}" : "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        final List<TVVideoVerifyResult> results = new ArrayList<>();
        try {
            TVVideoVerify verify = new TVVideoVerify(100, new TVVideoVerify.OnVerifyCallback() {
                @Override
                public TVVideoVerifyReq startVerify(int checkCount) {
                    TVVideoVerifyResult.InvalidVideo v1 = new TVVideoVerifyResult.InvalidVideo();
                    v1.setVideoId("v1");
                    TVVideoVerifyResult.InvalidVideo v2 = new TVVideoVerifyResult.InvalidVideo();
                    v2.setVideoId("v2");
                    TVVideoVerifyReq req = new TVVideoVerifyReq();
                    req.setLiveId("live7");
                    req.setLiveType("TYPE_LIVE");
                    List<TVVideoVerifyResult.InvalidVideo> videos = new ArrayList<>();
                    Collections.addAll(videos, v1, v2);
                    req.setVideoIdList(videos);
                    return req;
                }

                @Override
                public boolean onResult(TVVideoVerifyResult result) {
                    results.add(result);
                    return true;
                }
            });
            verify.startCheck();
            long deadline = System.currentTimeMillis() + 20000;
            while (results.isEmpty() && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                SystemClock.sleep(20);
            }
            // Idling after the first result gives a second check the chance to be sent if the
            // checks had not ended.
            Frames.idleFor(500);
            SystemClock.sleep(300);
            Frames.idleFor(500);
        } finally {
            server.stop(0);
        }
        assertEquals(1, results.size());
        TVVideoVerifyResult result = results.get(0);
        assertEquals("v2", result.getInvalidVideos().get(0).getVideoId());
        assertEquals("live7", result.getCheckLiveId());
        // The status-4 answer must come back with this message in its live detail.
        assertEquals("直播未开始\n即将播放下一个", result.getLiveDetailDTO().getStatusMsg());
        synchronized (sent) {
            // One request only: no check follows the status-4 answer, and it named the live and
            // both videos.
            assertEquals(1, sent.size());
            assertTrue(sent.get(0), sent.get(0).contains("live7") && sent.get(0).contains("v1") && sent.get(0).contains("v2"));
        }
    }
}
