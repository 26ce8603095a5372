/*
 * Checks the ad video cache. downloadIfNeeded only starts DownloadVideoService with an intent;
 * handling that intent fetches the video from a local HTTP server into the cache file for its URL
 * and deletes the cached file of another ad. The first test handles the intent twice and counts
 * server requests to show a complete cached file is not fetched again. The second uses an old file
 * name that is a suffix of the new one.
 */
package com.zalriria.android.venueprotocol.view.videoad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * The video ad cache: the home asks for the ad video and the service downloads it, keeping only
 * the newest file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadVideoServiceTest {

    @Test
    public void adVideoIsDownloadedOnceAndOldFilesGo() throws Exception {
        final byte[] video = new byte[3000];
        // Each byte holds its index mod 256, so a truncated or shifted copy would not match.
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array so the handler lambda can count the requests.
        final int[] requests = new int[1];
        server.createContext("/", exchange -> {
            requests[0]++;
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad/new.mp4";
            // A one-byte cache file for a different ad URL, which the download is expected to
            // remove.
            File old = VideoAdUtil.getCacheFile("http://host.example/ad/old.mp4");
            try (FileOutputStream out = new FileOutputStream(old)) {
                out.write(1);
            }

            Application app = RuntimeEnvironment.getApplication();
            // Passes the expected size; this call only starts the service, and the download
            // happens when the intent is handled below.
            VideoAdUtil.downloadIfNeeded(url, app, video.length);
            Intent intent = Shadows.shadowOf(app).getNextStartedService();
            assertEquals(DownloadVideoService.class.getName(), intent.getComponent().getClassName());

            DownloadVideoService service = Robolectric.buildService(DownloadVideoService.class, intent).create().get();
            // Calling onHandleIntent directly runs the download on the test thread, so the file
            // can be read right after.
            service.onHandleIntent(intent);
            assertArrayEquals(video, Files.readAllBytes(VideoAdUtil.getCacheFile(url).toPath()));
            assertFalse(old.exists());

            // A cached file of the right size is not fetched again.
            service.onHandleIntent(intent);
            assertEquals(1, requests[0]);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void oldFileWhoseNameEndsTheNewNameGoesToo() throws Exception {
        // All-zero bytes suffice here, since only the length is checked.
        final byte[] video = new byte[500];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad/spring2.mp4";
            // an earlier ad named 2.mp4: its name is the end of the new one's
            File old = VideoAdUtil.getCacheFile("http://host.example/ad/2.mp4");
            try (FileOutputStream out = new FileOutputStream(old)) {
                out.write(1);
            }

            Application app = RuntimeEnvironment.getApplication();
            VideoAdUtil.downloadIfNeeded(url, app, video.length);
            Intent intent = Shadows.shadowOf(app).getNextStartedService();
            Robolectric.buildService(DownloadVideoService.class, intent).create().get().onHandleIntent(intent);

            // The full 500 bytes show that the new file was written whole.
            assertEquals(video.length, VideoAdUtil.getCacheFile(url).length());
            assertFalse(old.exists());
        } finally {
            server.stop(0);
        }
    }
}
