/*
 * Runs TVAudioCompat.play against a local HTTP server, then polls until a player reports that it
 * is playing, and checks which player path was taken. The server answers HEAD with the sound's
 * length and answers ranged GETs with the requested slice of a 256-byte zero buffer. After each
 * test, stop() releases TVAudioCompat, puts the shared app key back and stops the server, so one
 * test's player or key cannot leak into the next.
 */
package com.zalriria.android.tvvideokit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.tvcommon.config.ConfigCenter;
import com.zalriria.android.tvmedia.sound.IAudio;
import com.zalriria.android.tvmedia.sound.TVAudioManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.host.Frames;

/**
 * A card's sound is fetched with the media request of the start, then played: through MediaPlayUtil, or through
 * TVAudioManager when the start's app key (the zalriria.app_key setting) is one of the two keys that pick it.
 */
@RunWith(RobolectricTestRunner.class)
public class TVAudioCompatTest {

    /**
     * Read when the test instance is built, before any test changes the key, so stop() can restore
     * the shared ConfigCenter setting.
     */
    private final String startKey = ConfigCenter.getInstance().getAppKey();
    private HttpServer server;

    @After
    public void stop() {
        TVAudioCompat.release();
        ConfigCenter.getInstance().setAppKey(startKey);
        // server stays null if HttpServer.create threw before it was assigned.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void soundIsFetchedThenPlayed() throws Exception {
        String url = startSoundServer();
        // Every source gets a 1000 ms duration and no preparation delay, so the shadow player can
        // be prepared and started without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created, so the test can count them and inspect the one that
        // plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        TVAudioCompat.play(RuntimeEnvironment.getApplication(), url);
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s of wall time; the real 20 ms sleep gives the fetch and the server
        // thread time to run between idle steps.
        while (!(players.size() == 1 && players.get(0).isPlaying()) && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        // A second player, for example one per attempt, would fail here.
        assertEquals(1, players.size());
        ShadowMediaPlayer shadow = Shadow.extract(players.get(0));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
    }

    @Test
    public void secondKeyPlaysThroughTheAudioManagersOwnPlayer() throws Exception {
        String url = startSoundServer();
        // This key makes play go through TVAudioManager instead of MediaPlayUtil.
        ConfigCenter.getInstance().setAppKey("YOUR_APP_KEY_SC2");

        TVAudioCompat.play(RuntimeEnvironment.getApplication(), url);
        // playInfoMap and PlayInfo.audioPlayer are private and read by reflection, so renaming
        // either field breaks this test.
        Field field = TVAudioManager.class.getDeclaredField("playInfoMap");
        field.setAccessible(true);
        Map<?, ?> playing = (Map<?, ?>) field.get(TVAudioManager.getInstance());
        Field player = TVAudioManager.PlayInfo.class.getDeclaredField("audioPlayer");
        player.setAccessible(true);
        IAudio audio = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (!(audio != null && audio.isPlaying()) && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
            // Re-read on every round: audio stays null until the map holds exactly one entry.
            audio = playing.size() == 1 ? (IAudio) player.get(playing.values().iterator().next()) : null;
        }
        assertEquals(com.zalriria.android.audio.TVAudioPlayer.class, audio.getClass());
        assertTrue(audio.isPlaying());
    }

    private String startSoundServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back when the URL is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final byte[] sound = new byte[256];
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // A length of -1 sends the headers with no body, which is what a HEAD reply needs.
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(sound.length));
                exchange.sendResponseHeaders(200, -1);
            } else {
                // Every GET is expected to carry a "bytes=start-end" range with both ends; for
                // example "bytes=0-255" returns all 256 bytes with status 206.
                String[] bounds = range.substring("bytes=".length()).split("-");
                int start = Integer.parseInt(bounds[0]);
                int end = Integer.parseInt(bounds[1]);
                exchange.sendResponseHeaders(206, end - start + 1);
                exchange.getResponseBody().write(sound, start, end - start + 1);
            }
            exchange.close();
        });
        server.start();
        // The context is registered at "/", so any path is served; the file name only shapes the
        // URL.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/coin.mp3";
    }
}
