/*
 * Checks the error-log dump from recording to upload. The test writes one line into the logger's
 * current output file, asks LogDumper for an error dump, and captures the upload on a local
 * HttpServer listening on port 8089 under the log bucket path. It then checks the upload's name
 * prefix, that its content holds both the banner and the written line, that the recorded file is
 * gone, and that the copy kept in dumpLog is deleted after sending.
 */
package com.ixravan.logger.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/** After the start has set the logger up, a dump merges the recorded log under its banner and is uploaded, then removed. */
@RunWith(RobolectricTestRunner.class)
public class LogDumperTest {

    private HttpServer server;

    @After
    public void tearDown() {
        // The server is null if the test stopped before creating it.
        if (server != null) server.stop(0);
    }

    @Test
    public void errorDumpMergesTheRecordedLogAndIsUploaded() throws Exception {
        final Map<String, String> uploaded = new ConcurrentHashMap<>();
        // The test does not configure the dumper's upload address, so the server takes the fixed
        // port 8089 instead of a random one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/oss/alibaba-tv-log/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Copies the body in 4 KB chunks and stops when read returns -1 at end of stream.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                uploaded.put(exchange.getRequestURI().getPath(), body.toString("utf-8"));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        // Output file index 0 is the one the test expects the dump to pick up.
        File recorded = FileManager.getLogOutPutFile(0);
        FileWriter writer = new FileWriter(recorded);
        writer.write("12-14 10:00:00.000 E/Shop( 42): boom\n");
        writer.close();

        // Passing true makes this an error dump, which the upload name checked below starts with
        // error_.
        LogDumper.getLogDumper().dumpCurrentLog(true);

        // One 10-second deadline covers both waits: for the upload and for the local copy's
        // removal.
        long deadline = System.currentTimeMillis() + 10000;
        while (uploaded.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50);
        assertFalse(uploaded.isEmpty());
        String path = uploaded.keySet().iterator().next();
        assertTrue(path, path.startsWith("/oss/alibaba-tv-log/error_"));
        String dump = uploaded.get(path);
        assertTrue(dump.contains("Basic Information") && dump.contains("E/Shop( 42): boom"));
        assertFalse(recorded.exists());
        // The local copy carries the same name as the last segment of the upload path, in a
        // dumpLog folder next to the recorded log.
        File sent = new File(recorded.getParentFile(), "dumpLog/" + path.substring(path.lastIndexOf('/') + 1));
        while (sent.exists() && System.currentTimeMillis() < deadline) Thread.sleep(50);
        assertFalse(sent.exists());
    }
}
