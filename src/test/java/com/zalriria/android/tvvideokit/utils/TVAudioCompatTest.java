package com.zalriria.android.tvvideokit.utils;

import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.host.Frames;

/** A card's sound: the app's own key plays it through MediaPlayUtil, which fetches the file with the media request of the start. */
@RunWith(RobolectricTestRunner.class)
public class TVAudioCompatTest {

    private HttpServer server;

    @After
    public void stop() {
        TVAudioCompat.release();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void soundIsFetchedThenPlayed() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final byte[] sound = new byte[256];
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(sound.length));
                exchange.sendResponseHeaders(200, -1);
            } else {
                String[] bounds = range.substring("bytes=".length()).split("-");
                int start = Integer.parseInt(bounds[0]);
                int end = Integer.parseInt(bounds[1]);
                exchange.sendResponseHeaders(206, end - start + 1);
                exchange.getResponseBody().write(sound, start, end - start + 1);
            }
            exchange.close();
        });
        server.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        TVAudioCompat.play(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.getAddress().getPort() + "/coin.mp3");
        long deadline = System.currentTimeMillis() + 10000;
        while (!(players.size() == 1 && players.get(0).isPlaying()) && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertEquals(1, players.size());
        ShadowMediaPlayer shadow = Shadow.extract(players.get(0));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
    }
}
