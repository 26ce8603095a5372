/*
 * Binds a local HTTP server to MtopSetting's gateway host, port and path. It records the decoded
 * request only when it names the createSeckillOrder API, and answers every request with a success
 * envelope holding two order ids. The test builds a CreateOrderRequest with a key name, a key
 * value and the item id as dynamic params, and sends it through the business request. It waits for
 * the listener's code, then checks both the params that were sent and the ids that were parsed.
 */
package com.yunos.seckill.request.item.createorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.seckill.request.SeckillBusinessRequest;
import com.yunos.tv.core.common.RequestListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/** The seckill detail page's order: the stock answer's key pair goes to createSeckillOrder, whose answer gives the ids to pay. */
@RunWith(RobolectricTestRunner.class)
public class SeckillCreateOrderTest {

    /**
     * Created inside the test, so the after-hook checks for null before stopping it.
     */
    private HttpServer server;

    @After
    public void stopGateway() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void orderCarriesTheStockKeyAndReturnsTheOrderIds() throws Exception {
        // Set only for the order call. It stays null if that call never arrives, which makes the
        // assertion below throw.
        final AtomicReference<String> asked = new AtomicReference<>();
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        // Uses the same address as the gateway setting, so that port must be free on this machine.
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream sent = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                // Reads the body one byte at a time until read returns -1 at end of stream.
                for (int b; (b = in.read()) != -1; ) {
                    sent.write(b);
                }
                // The URI and body are joined with a question mark and URL-decoded together, so a
                // JSON key pair in the body can be matched as plain text.
                String call = URLDecoder.decode(exchange.getRequestURI().toString() + "?" + sent.toString("utf-8"), "utf-8");
                if (call.contains("mtop.zalriria.createSeckillOrder")) {
                    asked.set(call);
                }
                // Every call gets the same success answer, so any other gateway request made along
                // the way also succeeds.
                byte[] body = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"bizOrderId\":\"9001\",\"alipayOrderId\":\"2020\"}}".getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();

        CreateOrderRequest request = new CreateOrderRequest();
        Map<String, String> params = new HashMap<>();
        // k and v mirror the timkn and timk values the stock tests serve.
        params.put("detailValidKeyName", "k");
        params.put("detailValidKeyValue", "v");
        params.put("itemId", "42");
        request.setDynamicParams(params);
        final AtomicInteger code = new AtomicInteger();
        final AtomicReference<CreateOrderResult> result = new AtomicReference<>();
        SeckillBusinessRequest.getBusinessRequest().createSeckillOrder(request, new RequestListener<CreateOrderResult>() {
            @Override
            public void onRequestDone(CreateOrderResult data, int resultCode, String msg) {
                result.set(data);
                code.set(resultCode);
            }
        });
        // Waits up to 20 seconds for a non-zero code, alternating frames with short real sleeps.
        long deadline = System.currentTimeMillis() + 20000;
        while (code.get() == 0 && System.currentTimeMillis() < deadline) {
            Frames.idleFor(50);
            SystemClock.sleep(20);
        }

        // 200 is the listener's success code here. The order call must also carry the key name as
        // a JSON pair, and both ids must come through parsed.
        assertEquals(200, code.get());
        assertTrue(asked.get(), asked.get().contains("\"detailValidKeyName\":\"k\""));
        assertEquals("9001", result.get().getBizOrderId());
        assertEquals("2020", result.get().getAlipayOrderId());
    }
}
