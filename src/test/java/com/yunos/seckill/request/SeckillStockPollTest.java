/*
 * Serves a fixed stock answer at the stock2 path on a local port and points the seckill domain
 * property there. It then makes the business request's stock call and waits on its listener. The
 * helper returns the code the listener gave, with zero meaning no answer in time, and stores the
 * parsed stock in the caller's reference. One test reads stock 7 with code 200; the other stops
 * the server first and expects the network-error code.
 */
package com.yunos.seckill.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.seckill.bo.SeckillItemStock;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rca.rc.zalriria.host.Frames;

/** The detail page's stock poll reaches the seckill server (a setting, this machine) over plain http. */
@RunWith(RobolectricTestRunner.class)
public class SeckillStockPollTest {

    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/seckill/stock2.htm", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Stock 7 is the value the first test expects back; the other fields fill the rest
                // of the parsed object.
                byte[] body = "{\"now\":1700000000000,\"stock\":7,\"timk\":\"v\",\"timkn\":\"k\"}".getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        System.setProperty("zalriria.seckill.domain", "http://127.0.0.1:" + server.getAddress().getPort() + "/seckill");
    }

    @After
    public void stopServer() {
        System.clearProperty("zalriria.seckill.domain");
        server.stop(0);
    }

    /**
     * Waits up to 20 seconds. This relies on the listener never reporting zero, since zero marks
     * no answer yet.
     */
    private static int poll(String itemId, AtomicReference<SeckillItemStock> stock) {
        final AtomicInteger code = new AtomicInteger();
        // A final local alias lets the anonymous listener write into the caller's reference.
        final AtomicReference<SeckillItemStock> answer = stock;
        SeckillBusinessRequest.getBusinessRequest().requestGetSeckillItemStock(itemId, "7", new RequestListener<SeckillItemStock>() {
            @Override
            public void onRequestDone(SeckillItemStock data, int resultCode, String msg) {
                answer.set(data);
                code.set(resultCode);
            }
        });
        long deadline = System.currentTimeMillis() + 20000;
        // Alternates Frames.idleFor with a short real sleep until a non-zero code arrives or the
        // deadline passes.
        while (code.get() == 0 && System.currentTimeMillis() < deadline) {
            Frames.idleFor(50);
            SystemClock.sleep(20);
        }
        return code.get();
    }

    @Test
    public void stockComesFromTheSeckillServer() {
        AtomicReference<SeckillItemStock> stock = new AtomicReference<>();
        assertEquals(200, poll("42", stock));
        assertNotNull(stock.get());
        assertEquals(7, stock.get().getStock());
    }

    @Test
    public void noServerGivesANetworkError() {
        // With the server stopped before the call, the connection to the port is refused.
        server.stop(0);
        assertEquals(ServiceCode.NET_WORK_ERROR.getCode(), poll("42", new AtomicReference<SeckillItemStock>()));
    }
}
