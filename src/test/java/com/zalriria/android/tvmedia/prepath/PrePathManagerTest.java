/*
 * Tests PrePathManager, which readies the paths of the videos near the one that is playing. Each
 * test registers the TVMediaPrePathCall probe with TVMedia, builds a manager whose callback
 * returns a fixed list and position, and starts it with onVideoStart. Readied paths go into the
 * static prePathMediaMap and are read through getPrePath, which gives "" for a path not yet
 * readied. Each test ends with onVideoStop, and the map is cleared after every test.
 */
package com.zalriria.android.tvmedia.prepath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalriria.android.tvcommon.delegate.TVMediaPrePathCall;
import com.zalriria.android.tvmedia.delegater.TVMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.host.Frames;

/** The video lists' path look-ahead, with the probe that TvBuyInit registers. */
@RunWith(RobolectricTestRunner.class)
public class PrePathManagerTest {

    @After
    public void forget() {
        // The map is static, so without this a path readied in one test would still answer in the
        // next.
        PrePathManager.prePathMediaMap.clear();
    }

    /** Starting a video resolves its neighbours' paths one by one, nearest first; the player then finds them ready. */
    @Test
    public void startingAVideoReadiesItsNeighboursPaths() {
        TVMedia.get().register(new TVMediaPrePathCall());
        final List<PrePathMedia> videos = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            videos.add(video("http://127.0.0.1:1/v" + i + ".mp4"));
        }
        // Position 1 makes v1 the playing video, with v2 after it and v0 and v3 as further
        // neighbours.
        PrePathManager manager = manager(videos, 1);
        manager.onVideoStart();
        // 250 ms covers one 200 ms step, enough for v2 but not for v0.
        Frames.idleFor(250);
        // One step per 200 ms: the next video comes first.
        assertEquals("http://127.0.0.1:1/v2.mp4", PrePathManager.getPrePath("http://127.0.0.1:1/v2.mp4"));
        assertEquals("", PrePathManager.getPrePath("http://127.0.0.1:1/v0.mp4"));
        // 1250 ms in total allows six steps, enough for both v0 and v3.
        Frames.idleFor(1000);
        assertEquals("http://127.0.0.1:1/v0.mp4", PrePathManager.getPrePath("http://127.0.0.1:1/v0.mp4"));
        assertEquals("http://127.0.0.1:1/v3.mp4", PrePathManager.getPrePath("http://127.0.0.1:1/v3.mp4"));
        // The playing video itself is not looked ahead.
        assertEquals("", PrePathManager.getPrePath("http://127.0.0.1:1/v1.mp4"));
        // The playing video can still be played without a readied entry.
        assertTrue(PrePathManager.canPlay("http://127.0.0.1:1/v1.mp4"));
        manager.onVideoStop();
    }

    /** Only the scheme of a secure path is made plain: an address in its query is kept as it is. */
    @Test
    public void aSecureAddressInTheQueryIsKept() {
        TVMedia.get().register(new TVMediaPrePathCall());
        final List<PrePathMedia> videos = new ArrayList<>();
        videos.add(video("http://127.0.0.1:1/v0.mp4"));
        videos.add(video("https://127.0.0.1:1/v1.mp4?from=https://127.0.0.1:1/list"));
        // Position 0 plays v0, so the secure v1 is the only neighbour to ready.
        PrePathManager manager = manager(videos, 0);
        manager.onVideoStart();
        Frames.idleFor(250);
        // Only the leading https becomes http; the https address in the query stays as it is.
        assertEquals("http://127.0.0.1:1/v1.mp4?from=https://127.0.0.1:1/list",
                PrePathManager.getPrePath("https://127.0.0.1:1/v1.mp4?from=https://127.0.0.1:1/list"));
        manager.onVideoStop();
    }

    /** A video whose server redirects it is looked ahead to the redirect's target. */
    @Test
    public void aRedirectedVideoIsReadiedAtItsTarget() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Paths under the first segment used by v1 get a 302 to /cdn/v1.mp4; every other
                // path gets a 200 with no body.
                boolean moved = exchange.getRequestURI().getPath().startsWith("/cloud.video.taobao.com/");
                if (moved) {
                    exchange.getResponseHeaders().add("Location", "/cdn/v1.mp4");
                }
                exchange.sendResponseHeaders(moved ? 302 : 200, -1);
                exchange.close();
            }
        });
        server.start();
        TVMedia.get().register(new TVMediaPrePathCall());
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        final List<PrePathMedia> videos = new ArrayList<>();
        videos.add(video(host + "/v0.mp4"));
        videos.add(video(host + "/cloud.video.taobao.com/v1.mp4"));
        PrePathManager manager = manager(videos, 0);
        manager.onVideoStart();
        // Polls for up to 100 rounds of 50 ms until the probe has written an entry, since it waits
        // on a real HTTP exchange.
        for (int i = 0; i < 100 && PrePathManager.prePathMediaMap.isEmpty(); i++) {
            Frames.liveFor(50);
        }
        // The server is stopped before the assert, so a failed assert does not leave it running.
        server.stop(0);
        // The relative Location /cdn/v1.mp4 is resolved against the same host and port.
        assertEquals(host + "/cdn/v1.mp4", PrePathManager.getPrePath(host + "/cloud.video.taobao.com/v1.mp4"));
        manager.onVideoStop();
    }

    /** A manager over these videos while the one at position plays. */
    private static PrePathManager manager(final List<PrePathMedia> videos, final int position) {
        // The callback always reports the same list and position, so neighbours are picked from a
        // fixed snapshot.
        return new PrePathManager(new PrePathManager.OnPrePathCallback() {
            @Override
            public List getAllPrePathMedia() {
                return videos;
            }

            @Override
            public int getCurrentPosition() {
                return position;
            }
        });
    }

    /**
     * Only getMediaPath is supplied; the manager needs nothing else from a video in these tests.
     */
    private static PrePathMedia video(final String path) {
        return new PrePathMedia() {
            @Override
            public String getMediaPath() {
                return path;
            }
        };
    }
}
