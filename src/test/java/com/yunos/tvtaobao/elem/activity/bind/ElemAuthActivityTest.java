/*
 * Starts a JDK HttpServer at the host, port and path of the mtop gateway setting, so the bind
 * screen's requests reach this machine. Each request path is appended to asked. Each answer is a
 * SUCCESS body whose returnValue.returnUrl is whatever the running test put in returnUrl.
 * confirmOpens opens ElemAuthActivity, waits for the oauth api's answer, clicks confirm and
 * returns the class it started; the two tests differ only in the returned URL.
 */
package com.yunos.tvtaobao.elem.activity.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.tvtaobao.biz.request.BusinessRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/**
 * The bind flow's first screen, opened as the member SDK's bind proxy opens it: the oauth check
 * that a gateway on this machine answers picks bind or register-and-bind for the confirm button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ElemAuthActivityTest {

    private HttpServer server;
    /**
     * Set by confirmOpens before the screen starts and read on the server's thread for each
     * request; the AtomicReference makes that hand-over visible across threads.
     */
    private final AtomicReference<String> returnUrl = new AtomicReference<>();
    /**
     * Starts empty so accumulateAndGet always has a string to extend. If the oauth api never
     * answers, the joined path log becomes the failure message.
     */
    private final AtomicReference<String> asked = new AtomicReference<>("");

    @Before
    public void startGateway() throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked.accumulateAndGet(exchange.getRequestURI().getPath(), (all, path) -> all + "\n" + path);
                // The length is taken from the UTF-8 bytes rather than the string, so
                // sendResponseHeaders gets the exact byte count.
                byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"returnValue\":{\"returnUrl\":\""
                        + returnUrl.get() + "\"}}}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopGateway() {
        // Cleared so this test's listener stops collecting answers once the test is over.
        BusinessRequest.getBusinessRequest().setMtopResponseListener(null);
        server.stop(0);
    }

    private String confirmOpens(String answerUrl) {
        returnUrl.set(answerUrl);
        final AtomicReference<String> answered = new AtomicReference<>("");
        // Told on the main thread just before the screen's own listener hears the same answer.
        BusinessRequest.getBusinessRequest().setMtopResponseListener(new BusinessRequest.MtopResponseListener() {
            @Override
            public void onMtopResponse(MtopResponse response) {
                answered.accumulateAndGet(response.getApi(), (all, api) -> all + "\n" + api);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElemAuthActivity.class);
        intent.putExtra("uccParams", "{\"traceId\":\"t1\"}");
        // The request_token in this url, tok9, is what the next screen must receive as
        // requestToken.
        intent.putExtra("url", "https://bind.example/auth?request_token=tok9");
        ElemAuthActivity auth = Robolectric.buildActivity(ElemAuthActivity.class, intent).setup().get();
        // Waits up to 20 seconds of wall time, idling the main looper between short sleeps so the
        // answer can be delivered. A timeout falls through to the assertion, which then fails with
        // the asked log.
        long deadline = System.currentTimeMillis() + 20000;
        while (!answered.get().contains("elenew.ucc.oauth") && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertTrue(asked.get(), answered.get().contains("mtop.taobao.garvotra.elenew.ucc.oauth"));

        auth.findViewById(R.id.confirm_btn_view).performClick();
        Intent next = shadowOf(auth).getNextStartedActivity();
        assertEquals("tok9", next.getStringExtra("requestToken"));
        return next.getComponent().getClassName();
    }

    @Test
    public void recommendedAccountLeadsToBind() {
        assertEquals(ElemBindActivity.class.getName(), confirmOpens("https://bind.example/recommend_bind?x=1"));
    }

    @Test
    public void noRecommendedAccountLeadsToRegisterAndBind() {
        assertEquals(ElemRegisterAndBindActivity.class.getName(), confirmOpens("https://bind.example/register"));
    }
}
