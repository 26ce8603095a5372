/*
 * Runs the application's gateway calls against a JDK HttpServer placed at the host, port and path
 * that MtopSetting reports as the gateway. Paths holding the echo API get a success with data name
 * "tv". Every other path gets an API-not-found failure, and each answer carries a cache header.
 * One test goes through TVANet's asynchronous request and polls the main looper until its callback
 * fires. The other calls MtopNetWorkImpl directly and feeds the result through
 * TVANetRequestImpl.dealResponse.
 */
package com.zalriria.android.tvanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.SystemClock;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.tvalibaselib.mtop.MtopNetWorkImpl;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvanet.res.AResult;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvcommon.delegate.common.TVANetRequestImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;

/** Gateway calls that the application's TVANet sends, answered by a gateway on this machine. */
@RunWith(RobolectricTestRunner.class)
public class TVANetRequestTest {

    private HttpServer server;

    @Before
    public void startGateway() throws IOException {
        // The server takes over the gateway address the SDK is already configured with, so the
        // code under test is used unchanged.
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only the request path decides the answer; the body and query are never read.
                boolean known = exchange.getRequestURI().getPath().contains("/mtop.test.echo/");
                byte[] body = (known ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"name\":\"tv\"}}"
                        : "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no api\"],\"data\":{}}").getBytes("utf-8");
                // This header is what the second test expects to find in the result's header map.
                exchange.getResponseHeaders().add("MTOP-cachek", "k1");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopGateway() {
        // The gateway port is fixed, so each test must release it before the next @Before binds it
        // again.
        server.stop(0);
    }

    @Test
    public void requestThroughTheApplicationReturnsTheGatewayData() {
        final AtomicReference<AResponse<JSONObject>> answer = new AtomicReference<>();
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.test.echo", "1.0", new HashMap<String, Serializable>()))
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        answer.set(response);
                    }
                }));
        // The callback is delivered on the main looper, so the loop idles it in 100 ms steps and
        // sleeps 20 ms for the network thread. It gives up after 20 seconds, and assertNotNull
        // then reports the timeout.
        long deadline = System.currentTimeMillis() + 20000;
        while (answer.get() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            SystemClock.sleep(20);
        }
        assertNotNull(answer.get());
        assertEquals("tv", answer.get().getData().getString("name"));
    }

    @Test
    public void ownNetworkKeepsCacheHeaderAndFailsUnknownApi() {
        NetworkRequest ok = new NetworkRequest();
        ok.apiName = "mtop.test.echo";
        ok.apiVersion = "1.0";
        // sendRequest returns its response directly, so this path needs no looper idling.
        AResult result = new TVANetRequestImpl().dealResponse(new MtopNetWorkImpl().sendRequest(ok));
        assertTrue(result.getData().contains("tv"));
        assertEquals("k1", result.getHeaderMap().get("MTOP-cachek"));

        NetworkRequest unknown = new NetworkRequest();
        unknown.apiName = "mtop.test.other";
        unknown.apiVersion = "1.0";
        // mtop.test.other misses the echo path, so the gateway answers FAIL_SYS_API_NOT_FOUNDED
        // and isSuccess is false.
        assertFalse(new MtopNetWorkImpl().sendRequest(unknown).isSuccess());
    }
}
