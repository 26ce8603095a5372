/*
 * Runs PanoramaPlayerActivity under Robolectric in a 960x540 landscape TV configuration and serves
 * its episode request from OneAnswer, a one-shot socket server. Each test builds the activity with
 * the extras open sets. waitFor then alternates real sleeps, which let background network threads
 * progress, with Frames.idleFor, until a condition holds. The tests cover the request path and the
 * loading indicators, the failure path when nothing listens, the scene timer running with empty
 * schedules, and D-pad turning that runs off the main thread.
 */
package com.ixravan.panorama.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MDVRLibrary;

import com.ixravan.panorama.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rca.rc.zalriria.host.Frames;

/** The 360 player, opened as the index page opens it: its episode (and video url) comes from the HOST extra. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PanoramaPlayerActivityTest {

    /** Answers one request on this machine with the given JSON, and tells which path was asked for. */
    static class OneAnswer extends Thread {
        /**
         * Port 0 picks a free port; other tests reach the server through getLocalPort.
         */
        final ServerSocket server;
        final String body;
        /**
         * Volatile because the server thread writes it and the test thread reads it afterwards.
         */
        volatile String requestLine;

        OneAnswer(String body) throws Exception {
            this.server = new ServerSocket(0);
            this.body = body;
            // The socket is already bound when the constructor returns, so a request made right
            // after construction waits in the backlog until accept runs.
            start();
        }

        String host() {
            return "http://127.0.0.1:" + server.getLocalPort();
        }

        @Override
        public void run() {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                // Keeps only the first line, for example "GET
                // /api/v2/panorama/episodes/v42?user_credentials=cred HTTP/1.1".
                requestLine = in.readLine();
                // Skips headers up to the blank line; no request body is read.
                for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                }
                byte[] bytes = body.getBytes("UTF-8");
                OutputStream out = socket.getOutputStream();
                // Content-Length counts the UTF-8 bytes of the body. Connection: close matches the
                // single answer: the socket closes after it, the thread ends, and any later
                // request finds no server.
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                        + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                out.write(bytes);
                out.flush();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The player takes the episode id, the credential, the host and the session flag from its
     * extras; setup runs the activity through create, start and resume.
     */
    private static PanoramaPlayerActivity open(String host) {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.ixravan.panorama.activity.PanoramaPlayerActivity")
                .putExtra("ID", "v42").putExtra("USER_CREDENTIAL", "cred").putExtra("HOST", host)
                .putExtra("TOPSESSION", false);
        return Robolectric.buildActivity(PanoramaPlayerActivity.class, intent).setup().get();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 100 rounds of a 30 ms sleep plus 30 ms of idling, about 6 seconds. The condition
        // is not rechecked after the loop, so callers assert on it afterwards.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(30);
            Frames.idleFor(30);
        }
    }

    @Test
    public void theEpisodeFromTheHostStartsItsVideoAndHidesTheLoading() throws Exception {
        OneAnswer server = new OneAnswer("{\"data\":{\"video_path\":\"http://127.0.0.1:1/v42.m3u8\","
                + "\"approved_item_schedules\":[],\"allowed_devices\":[]}}");
        final PanoramaPlayerActivity player = open(server.host());
        // Right after setup the loading bar is visible, before the server's answer has been
        // handled.
        assertEquals(View.VISIBLE, player.findViewById(R.id.progressbar).getVisibility());

        waitFor(() -> player.findViewById(R.id.play_progressbar).getVisibility() == View.VISIBLE);

        // The request line shows the path built from the ID extra v42 and the credential cred.
        assertEquals("GET /api/v2/panorama/episodes/v42?user_credentials=cred HTTP/1.1", server.requestLine);
        assertEquals(View.GONE, player.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.play_progressbar).getVisibility());
    }

    @Test
    public void anUnreachableHostIsToldAndThePlayerCloses() throws Exception {
        // Binding and then closing a socket yields a local port that nothing listens on, so the
        // player's connection is refused.
        ServerSocket closed = new ServerSocket(0);
        String host = "http://127.0.0.1:" + closed.getLocalPort();
        closed.close();
        final PanoramaPlayerActivity player = open(host);

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("服务器连接失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void anEpisodeWithoutSchedulesPlaysOnWithoutATimerCrash() throws Exception {
        final List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on threads without their own handler land in crashes instead of going
        // unseen; the saved handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            OneAnswer server = new OneAnswer("{\"data\":{\"video_path\":\"http://127.0.0.1:1/v42.m3u8\","
                    + "\"approved_item_schedules\":[],\"allowed_devices\":[]}}");
            final PanoramaPlayerActivity player = open(server.host());
            waitFor(() -> player.findViewById(R.id.play_progressbar).getVisibility() == View.VISIBLE);

            // The scene timer ticks every 100 ms once the video plays.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                Frames.idleFor(50);
            }

            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    @Test
    public void aDpadPressTurnsTheViewAfterTheKeysReturn() throws Exception {
        OneAnswer server = new OneAnswer("{\"data\":{\"video_path\":\"http://127.0.0.1:1/v42.m3u8\","
                + "\"approved_item_schedules\":[],\"allowed_devices\":[]}}");
        final PanoramaPlayerActivity player = open(server.host());
        // The VR library is a private field of the parent player class, read by reflection to get
        // its last director.
        Field library = SimpleMD360PlayerActivity.class.getDeclaredField("mVRLibrary");
        library.setAccessible(true);
        final MD360Director director = ((MDVRLibrary) library.get(player)).getLastDirector();

        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        // Read just after both key events have returned; a value above -245 shows the turn was
        // still in progress when dispatch finished.
        float onReturn = director.getDeltaX();
        waitFor(() -> director.getDeltaX() == -245f);

        // 200 steps for the press and 45 for the ease-out, each after a sleep: none of it on the main thread.
        assertTrue("turned " + onReturn + " before the keys returned", onReturn > -245f);
        // Zero tolerance: the turn must end exactly at -245.
        assertEquals(-245f, director.getDeltaX(), 0f);
    }
}
