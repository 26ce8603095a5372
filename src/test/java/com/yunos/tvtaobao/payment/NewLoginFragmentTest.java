/*
 * Each test runs an HttpServer under /login on a free loopback port and sets "login.gateway" to
 * it. It then starts LoginActivity with the shop red-envelope scene. Paths ending in generate
 * answer a token and QR URL, and alipay/qrcode answers a second code. Other paths answer status
 * NEW, except that the second test's expire flag makes qrcode/query answer EXPIRED. Waits poll
 * image drawables or counters with idle frames and 20 ms sleeps up to 10 seconds. Each test
 * destroys the controller and then, in finally, stops the server and clears the property.
 */
package com.yunos.tvtaobao.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ali.auth.third.offline.LoginActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.tvtaobao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import rca.rc.zalriria.host.Frames;

/** The member SDK's login screen, as the shop pages start it, shows the app's login fragment: its Taobao QR code, and the Alipay one once agreed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class NewLoginFragmentTest {

    @Test
    public void loginScreenShowsTheTaobaoQrUnderTheAgreementMaskUntilAgreedThenTheAlipayQrOnItsButton() throws Exception {
        // Port 0 lets the system pick a free port, read back for the property below.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/login/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // Any path ending in "generate" gets the token answer; all other paths not ending
                // in alipay/qrcode get status NEW.
                byte[] body = (path.endsWith("generate") ? "{\"lgToken\":\"t1\",\"qrCodeUrl\":\"https://qr.example/t1\"}"
                        : path.endsWith("alipay/qrcode") ? "{\"qrCode\":\"https://qr.example/a1\",\"authId\":\"a1\"}"
                        : "{\"status\":\"NEW\"}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        gateway.start();
        // Set only after start, once the bound port is known.
        System.setProperty("login.gateway", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/login");
        try {
            Frames.idleFor(300);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                    .putExtra(NewLoginFragment.KEY_SCENE, NewLoginFragment.SCENE_SHOPREDENVELOPE);
            ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
            LoginActivity page = controller.get();
            // The activity's first fragment must be the app's NewLoginFragment, not the SDK's own
            // screen.
            assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof NewLoginFragment);
            ImageView qr = page.findViewById(R.id.qrcode_image);
            long deadline = System.currentTimeMillis() + 10000;
            // The QR image only appears after the generate answer comes back, so this waits for a
            // drawable for up to 10 seconds.
            while (qr.getDrawable() == null && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                Thread.sleep(20);
            }
            assertNotNull("the Taobao QR is drawn", qr.getDrawable());
            View mask = page.findViewById(R.id.iv_qr_scan_success);
            // Before agreement the mask view covers the code.
            assertEquals(View.VISIBLE, mask.getVisibility());
            Frames.idleFor(600); // the page keeps its buttons unfocusable for its first 500 ms
            page.findViewById(R.id.agreement1).performClick();
            // Clicking agreement1 turns the mask INVISIBLE, which hides it while keeping its space
            // in the layout.
            assertEquals(View.INVISIBLE, mask.getVisibility());

            // Focus alone, with no click, is what should bring up the second code.
            page.findViewById(R.id.alipayContainer).requestFocus();
            ImageView alipay = page.findViewById(R.id.alipay_qrcode_image);
            deadline = System.currentTimeMillis() + 10000;
            while (alipay.getDrawable() == null && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                Thread.sleep(20);
            }
            assertNotNull("the Alipay QR is drawn", alipay.getDrawable());
            // The arrow beside the focused second container must be shown.
            assertEquals(View.VISIBLE, page.findViewById(R.id.arrow_alipay).getVisibility());
            assertFalse(page.isFinishing());
            // The page is torn down before finally stops the server.
            controller.pause().stop().destroy();
        } finally {
            gateway.stop(0);
            System.clearProperty("login.gateway");
        }
    }

    @Test
    public void aTaobaoCodeThatExpiredWhileTheAlipayOneShowedIsRenewedOnTheTaobaoButton() throws Exception {
        // Counts generate requests; atomic because the handler runs on server threads while the
        // test reads it.
        final AtomicInteger generated = new AtomicInteger();
        // Counts EXPIRED answers, so the test can tell that a status poll really saw the expiry.
        final AtomicInteger expiredAnswers = new AtomicInteger();
        // Written by the test thread and read by the handler; while true, status queries answer
        // EXPIRED.
        final AtomicBoolean expire = new AtomicBoolean();
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/login/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String answer = "{\"status\":\"NEW\"}";
                // Matches only the first code's generate path; the second code's path is checked
                // next.
                if (path.endsWith("qrcode/generate")) {
                    generated.incrementAndGet();
                    answer = "{\"lgToken\":\"t1\",\"qrCodeUrl\":\"https://qr.example/t1\"}";
                } else if (path.endsWith("alipay/qrcode")) {
                    answer = "{\"qrCode\":\"https://qr.example/a1\",\"authId\":\"a1\"}";
                } else if (path.endsWith("qrcode/query") && expire.get()) {
                    expiredAnswers.incrementAndGet();
                    answer = "{\"status\":\"EXPIRED\"}";
                }
                byte[] body = answer.getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        gateway.start();
        System.setProperty("login.gateway", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/login");
        try {
            Frames.idleFor(300);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                    .putExtra(NewLoginFragment.KEY_SCENE, NewLoginFragment.SCENE_SHOPREDENVELOPE);
            ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
            LoginActivity page = controller.get();
            ImageView qr = page.findViewById(R.id.qrcode_image);
            long deadline = System.currentTimeMillis() + 10000;
            while (qr.getDrawable() == null && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                Thread.sleep(20);
            }
            // Waited out before the clicks, as in the first test.
            Frames.idleFor(600);
            page.findViewById(R.id.agreement1).performClick();
            page.findViewById(R.id.alipayContainer).requestFocus();
            // the Taobao code expires while the Alipay one shows
            expire.set(true);
            deadline = System.currentTimeMillis() + 10000;
            // Waits until the page has polled at least once with the flag on, while the second
            // code is the one in focus.
            while (expiredAnswers.get() == 0 && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                Thread.sleep(20);
            }
            assertTrue(expiredAnswers.get() > 0);
            // Gives the page time to handle the expiry before queries go back to NEW.
            Frames.idleFor(500);
            // Later status queries answer NEW again, so what follows is caused by the one expiry
            // already seen.
            expire.set(false);
            // Baseline of generate calls: if the first code took one call, before is 1 and the
            // loop below waits for 2.
            int before = generated.get();
            // back on the Taobao button, a new Taobao code is asked for
            page.findViewById(R.id.taobaoContainer).requestFocus();
            deadline = System.currentTimeMillis() + 10000;
            while (generated.get() == before && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                Thread.sleep(20);
            }
            // A count above the baseline shows that returning focus to the first button asked for
            // a new code.
            assertTrue(generated.get() > before);
            controller.pause().stop().destroy();
        } finally {
            gateway.stop(0);
            System.clearProperty("login.gateway");
        }
    }
}
