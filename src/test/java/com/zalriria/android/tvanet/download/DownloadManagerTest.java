/*
 * Checks the download path against a file server that reports a size on HEAD but answers every
 * other request with 500. The download helper submits a request through TVANet with a callback
 * that records "completed" or "error". It then pumps the main looper until one of them arrives or
 * 20 seconds pass. The test downloads the same file twice into the cache dir and expects an error
 * both times, with no file left after the first.
 */
package com.zalriria.android.tvanet.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.tvanet.TVANet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import rca.rc.zalriria.host.Frames;

/** Files that the application's TVANet downloads, from a file server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private HttpServer server;

    @Before
    public void startFileServer() throws IOException {
        // Loopback with port 0 picks a free port; the test URL reads it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The file is announced at 10 bytes, but every range of it fails on the server.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Both branches pass length -1, so only the status goes out; the header set first
                // is what carries the size on HEAD.
                if ("HEAD".equals(exchange.getRequestMethod())) {
                    exchange.getResponseHeaders().set("Content-Length", "10");
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(500, -1);
                }
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopFileServer() {
        server.stop(0);
    }

    /** A download that the server fails leaves no file behind, so asking again is not answered as done. */
    @Test
    public void failedDownloadLeavesNoFileAndFailsAgain() throws InterruptedException {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/theme.zip";
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The first attempt must end in onError; a "completed" or a timeout (null) fails this
        // equality.
        assertEquals("error", download(DownloadRequest.createDownload(url, dir.getPath(), "theme.zip")));
        // The file is looked for under the same cache dir and name that were passed to
        // createDownload.
        assertFalse(new File(dir, "theme.zip").exists());
        // Same URL, directory and name again; the answer must still be error rather than
        // completed.
        assertEquals("error", download(DownloadRequest.createDownload(url, dir.getPath(), "theme.zip")));
    }

    /**
     * Returns null when neither end callback fires before the deadline.
     */
    private static String download(DownloadRequest request) throws InterruptedException {
        final AtomicReference<String> end = new AtomicReference<>();
        TVANet.getInstance().request(request.setCallback(new IDownloadCallback() {
            // Progress reports are ignored; only how the download ended is recorded.
            @Override
            public void onProgress(DownloadRequest downloadRequest, long currentSize, long totalSize) {
            }

            @Override
            public void onCompleted(DownloadRequest downloadRequest) {
                end.set("completed");
            }

            @Override
            public void onError(DownloadRequest downloadRequest, String errorDesc) {
                end.set("error");
            }
        }));
        // Idling the main looper in 100 ms steps delivers callbacks posted there, and the 20 ms
        // sleep gives the download thread time to work.
        long deadline = System.currentTimeMillis() + 20000;
        while (end.get() == null && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            Thread.sleep(20);
        }
        return end.get();
    }
}
