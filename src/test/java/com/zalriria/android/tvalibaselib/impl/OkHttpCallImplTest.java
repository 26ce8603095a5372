/*
 * Sends a binary request body through OkHttpCallImpl to a JDK HttpServer on a free loopback port.
 * It checks that the status comes back as 200 and that the server received exactly the bytes
 * given. The handler copies the request body one byte at a time into a shared buffer. The test
 * compares that buffer after execute returns.
 */
package com.zalriria.android.tvalibaselib.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

import mtopsdk.network.domain.Request;
import mtopsdk.network.domain.RequestBody;
import mtopsdk.network.domain.Response;

/** The SDK's OkHttp call against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpCallImplTest {

    /** A gzip body, whose bytes are no UTF-8 text, reaches the server byte for byte. */
    @Test
    public void aBinaryBodyIsSentAsItsBytes() throws Exception {
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        // Port 0 lets the system pick a free port, which is read back through getAddress when
        // building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                for (int b; (b = in.read()) >= 0; ) {
                    received.write(b);
                }
                // The whole body is read before this reply, so by the time the client sees 200 the
                // buffer already holds every byte; length -1 sends no response body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            byte[] body = {0x1f, (byte) 0x8b, 0x08, 0x00, (byte) 0xff, (byte) 0xc3, 0x28};
            Request request = new Request();
            request.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gw";
            request.body = RequestBody.create("application/octet-stream", body);
            // execute blocks until the response arrives, so the comparison below never races the
            // handler.
            Response response = new OkHttpCallImpl(request, null, null).execute();
            assertEquals(200, response.code);
            assertArrayEquals(body, received.toByteArray());
        } finally {
            // stop(0) shuts the server at once, even when an assertion failed, so the port is
            // released.
            server.stop(0);
        }
    }
}
