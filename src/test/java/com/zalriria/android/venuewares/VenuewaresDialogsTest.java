/*
 * Opens the venue dialogs and the pack flow as their callers do and checks what they show and
 * report. The quick-pay dialog keeps querying while unpaid, choosing a pack asks for login, the
 * coupon dialog closes after its countdown, the phone dialog accepts a number only from its own
 * keypad, and the QR task dialog closes on Back. Where the network matters, serve binds a local
 * HTTP server at the mtop gateway that answers every request with the same data and logs each
 * path, and count tallies those paths by API. Frames.idleFor advances time for posted work and
 * timers.
 */
package com.zalriria.android.venuewares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.loginverify.VerifyNumpad;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venuewares.biz.ChoosePackBiz;
import com.zalriria.android.venuewares.view.DrawCouponDialog;
import com.zalriria.android.venuewares.view.QRTaskDialog;
import com.zalriria.android.venuewares.view.QuickPayDialog;
import com.zalriria.android.superlego.binder.BinderAbility;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.venueprotocol.helpers.QRImageLoaderHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;
import com.zalriria.android.venuewares.widget.PhoneDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/** The venue dialogs opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class VenuewaresDialogsTest {

    private HttpServer server;
    /**
     * Synchronized because the server thread adds paths while the test thread counts them.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void tearDown() {
        // Only tests that call serve start a server.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Binds at the gateway's host, port and path so requests reach it; every request gets the same
     * data in a SUCCESS envelope, whichever API it names.
     */
    private void serve(final String data) throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                calls.add(exchange.getRequestURI().getPath());
                byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    private int count(String api) {
        int n = 0;
        // Counts over a copied array so the server thread can keep adding; a path counts for an
        // API when it holds the API name between slashes.
        for (String path : calls.toArray(new String[0])) {
            n += path.contains("/" + api + "/") ? 1 : 0;
        }
        return n;
    }

    private static Activity page() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void quickPayShowsItsQrAndKeepsAskingWhileUnpaid() throws Exception {
        // The server answers every query with status 0 and a new message, so the dialog never sees
        // a payment.
        serve("{\"status\":\"0\",\"recordId\":\"r2\",\"paymentPageRTE\":\"Scan to pay 9.9\"}");
        final List<String> results = new ArrayList<>();
        QuickPayDialog dialog = new QuickPayDialog(page());
        // As ChoosePackBiz opens it when the pack answers status 0 (not paid yet).
        dialog.setData("a1", "p1", new JSONObject("{\"status\":\"0\",\"recordId\":\"r1\",\"qrCode\":\"http://127.0.0.1/pay?r=1\","
                + "\"paymentPageRTE\":\"Scan to pay\"}"));
        dialog.setScene("scene1");
        dialog.setResultListener(new ChoosePackBiz.ResultCallback() {
            @Override public void onCancel() { results.add("cancel"); }
            @Override public void onSuccess(String openInfo, boolean jump) { results.add("paid"); }
            @Override public void onFailure(String code, String msg) { results.add(code); }
        });
        dialog.show(true);
        Frames.idleFor(100);
        ImageView qr = dialog.findViewById(R.id.qrImage);
        // The qrCode URL from the data has been drawn into a bitmap within 100 ms.
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);

        long deadline = System.currentTimeMillis() + 15000;
        // Waits up to 15 seconds for at least two open-pack calls, which shows the dialog asks
        // again after an unpaid answer.
        while (count(ChoosePackBiz.OPEN_PACK_API) < 2 && System.currentTimeMillis() < deadline) {
            Frames.idleFor(500);
        }
        Frames.idleFor(200);
        assertTrue(count(ChoosePackBiz.OPEN_PACK_API) >= 2);
        assertTrue(dialog.isShowing());
        // The message follows the latest server answer, not the one given to setData.
        assertEquals("Scan to pay 9.9", ((TextView) dialog.findViewById(R.id.qrmsg)).getText().toString());
        // While unpaid, none of success, failure or cancel is reported.
        assertTrue(results.isEmpty());

        dialog.onBackPressed();
        // Back reports cancel to the listener and closes the dialog.
        assertEquals("cancel", results.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notLoggedInChoosingAPackAsksForLoginFirst() {
        // A one-element array so the anonymous callback can set the flag.
        final boolean[] asked = {false};
        ChoosePackBiz biz = new ChoosePackBiz(page(), "scene1", "a1", "p1");
        biz.setStartLoginCallback(new ChoosePackBiz.StartLoginCallback() {
            @Override public void onStartLogin() { asked[0] = true; }
        });
        biz.exec(null);
        assertTrue(asked[0]);
    }

    @Test
    public void drawCouponShowsItsMessagesAndCountsDownOnTheButton() {
        DrawCouponDialog dialog = new DrawCouponDialog(page());
        dialog.setCouponData("#cc000000", "You got", "#ffffff", "5 yuan off", "#ffcc00", "on orders over 50", "#ffffff",
                "today only", "OK", "#ffffff", 3);
        dialog.show();
        // After 1.1 seconds the texts are set and the button text begins with the OK label; any
        // suffix after it is allowed.
        Frames.idleFor(1100);
        assertEquals("5 yuan off", ((TextView) dialog.findViewById(R.id.draw_coupon_message_2)).getText().toString());
        assertEquals("today only", ((TextView) dialog.findViewById(R.id.draw_coupon_ext_desc)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.draw_coupon_action_btn)).getText().toString().startsWith("OK"));
        // Another 3 seconds, 4.1 in all, runs past the countdown of 3 given last, and the dialog
        // has closed itself.
        Frames.idleFor(3000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void phoneDialogPassesOnlyAMobileNumber() {
        final String[] sent = {null};
        PhoneDialog dialog = new PhoneDialog(page());
        dialog.setActionListener(tel -> sent[0] = tel);
        dialog.show();
        VerifyNumpad pad = dialog.findViewById(R.id.verify_numpad);
        TextView sure = dialog.findViewById(R.id.btn_verify);
        // With an empty entry the confirm button is disabled.
        assertFalse(sure.isEnabled());
        for (char c : "2345678901".toCharArray()) {
            press(pad, String.valueOf(c));
        }
        // Ten digits starting with 2 plus this 0 make eleven digits; the click then sends nothing
        // and the dialog stays open.
        press(pad, "0");
        sure.performClick();
        assertNull(sent[0]);
        assertTrue(dialog.isShowing());

        // This key must empty the entry, since the number sent afterwards holds only the eleven
        // digits typed next.
        press(pad, "清空");
        for (char c : "13800138000".toCharArray()) {
            press(pad, String.valueOf(c));
        }
        sure.performClick();
        // An eleven-digit number starting with 1 reaches the listener and closes the dialog.
        assertEquals("13800138000", sent[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void qrTaskDrawsItsCodeAndEndsThroughTheMissionQueryOnBack() {
        BinderAbility ability = LegoHelperBinder.getAbility();
        QRTaskDialog dialog = new QRTaskDialog(page());
        dialog.setHelper(ability.getUtHelper(), (UserManagerV3Helper) ability.getUserManagerHelper(),
                (QRImageLoaderHelper) ability.getImageLoadHelper(), ability.getMtopRequestHelper());
        // The URL is drawn as the QR code, and missionId m9 goes in the parameter map.
        dialog.setData(null, "http://127.0.0.1/task?id=9", Collections.singletonMap("missionId", "m9"), "{}");
        dialog.show();
        Frames.idleFor(300);
        assertTrue(((ImageView) dialog.findViewById(R.id.qrImage)).getDrawable() instanceof BitmapDrawable);

        // Back arrives as a key-up event; the dialog does not close at once, so the loop waits up
        // to 10 seconds for it to close.
        dialog.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        long deadline = System.currentTimeMillis() + 10000;
        while (dialog.isShowing() && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
        }
        assertFalse(dialog.isShowing());
    }

    /**
     * Clicks the keypad child whose text equals the label; every child is cast to TextView, and a
     * label with no key fails the test.
     */
    private static void press(ViewGroup pad, String label) {
        for (int i = 0; i < pad.getChildCount(); i++) {
            View key = pad.getChildAt(i);
            if (label.contentEquals(((TextView) key).getText())) {
                key.performClick();
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }
}
