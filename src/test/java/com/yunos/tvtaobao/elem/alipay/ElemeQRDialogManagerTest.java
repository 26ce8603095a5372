/*
 * Runs takeout order payment against a JDK HttpServer on the mtop gateway address. It answers
 * signQuery with the agreements in signs, directPay with success and signOpenQrCode with a sign
 * URL, and logs each requested path. pay starts elemeOrderPay for one order of 23.5, waits until
 * its listener reports or a given api has been asked, then idles. A non-empty agreement list pays
 * directly; an empty one ends with the QR dialog and no payment call.
 */
package com.yunos.tvtaobao.elem.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/**
 * Paying takeout orders by Alipay: an account with a password-free agreement pays at once, one
 * without it first gets the agreement's QR dialog (the gateway on this machine answers both).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ElemeQRDialogManagerTest {

    private HttpServer server;
    /**
     * JSON array text that is placed as data.result in the signQuery answer; read on the server's
     * thread.
     */
    private final AtomicReference<String> signs = new AtomicReference<>();
    private final AtomicReference<String> asked = new AtomicReference<>("");

    @Before
    public void startGateway() throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                asked.accumulateAndGet(path, (all, p) -> all + "\n" + p);
                // Picks the data by the api name in the path; a path that matches none gets an
                // empty object inside the same success wrapper.
                String data = path.contains("alipay.signQuery") ? "{\"result\":" + signs.get() + "}"
                        : path.contains("alipay.directPay") ? "{\"success\":true}"
                        : path.contains("alipay.signOpenQrCode") ? "{\"signParam\":\"{\\\"signUrl\\\":\\\"https://sign.example/qr\\\"}\"}"
                        : "{}";
                byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopGateway() {
        // Dismisses the last dialog so a QR dialog from the unsigned test does not stay showing
        // into the next test.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        server.stop(0);
    }

    private String pay(String signResult, String orAskedFor) {
        signs.set(signResult);
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<String> outcome = new AtomicReference<>("");
        ElemeQRDialogManager.getInstance().elemeOrderPay(order, Collections.singletonList("o1"), 23.5,
                new ElemeQRDialogManager.ElemeAliPayResultListener() {
                    @Override
                    public void success() {
                        outcome.set("paid");
                    }

                    @Override
                    public void error(String error, boolean aliPaySign) {
                        // The prefix keeps an error outcome apart from both the empty start value
                        // and paid.
                        outcome.set("error " + error);
                    }
                });
        long deadline = System.currentTimeMillis() + 20000;
        // Until the listener is told, or (no payment yet) the agreement's QR code was asked for.
        while (outcome.get().isEmpty() && !asked.get().contains(orAskedFor) && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        // Extra idle time after the wait, so a QR dialog opened after signOpenQrCode was asked has
        // time to show.
        Frames.idleFor(300);
        return outcome.get();
    }

    @Test
    public void aSignedAccountPaysAtOnce() {
        // No request path contains "nothing else", so this wait ends only on the listener's
        // outcome or the deadline.
        assertEquals("paid", pay("[{\"agreementNo\":\"a1\"}]", "nothing else"));
        assertTrue(asked.get(), asked.get().contains("mtop.taobao.garvotra.elenew.alipay.directPay"));
    }

    @Test
    public void anUnsignedAccountFirstGetsTheAgreementQrDialog() {
        // An empty outcome: the listener has not been told anything while the QR dialog is
        // waiting.
        assertEquals("", pay("[]", "alipay.signOpenQrCode"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ElemeAlipayQRDialog && dialog.isShowing());
        assertTrue(asked.get(), !asked.get().contains("alipay.directPay"));
    }
}
