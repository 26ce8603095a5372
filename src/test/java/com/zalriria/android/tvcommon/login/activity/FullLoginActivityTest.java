/*
 * Drives FullLoginActivity under Robolectric on a landscape TV screen and checks what the user
 * would see and what the rest of the app learns. Each test builds the page from the same explicit
 * intent, then polls with a wall-clock deadline, because the page's work finishes on later frames
 * and other threads. The network tests start a local HttpServer with fixed JSON replies and point
 * the login code at it through the "login.gateway" system property. Every test that changes
 * process-wide state (the property, the server, the login session, the latest-login flag) undoes
 * it, so later tests see a clean start.
 */
package com.zalriria.android.tvcommon.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static rca.rc.zalriria.host.InWindow.assertInWindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.login.SsotokenManager;
import com.yunos.voice.R;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.UserManager;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.account.LoginHelperImpl;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

/** The login page as the other screens open it: quick login falls back to the QR code, the SMS check opens on its extras, the login broadcast is heard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class FullLoginActivityTest {

    /**
     * Idles 300 ms first so the application's start-up work can finish, then fails early if the
     * SDK init flag is still unset. The test that only needs that check calls this and drops the
     * returned intent.
     */
    private static Intent login() {
        Frames.idleFor(300);
        assertTrue("the start's SDK init has run", CommonConstans.isGarvotraSDKInitSuccess);
        return new Intent(RuntimeEnvironment.getApplication(), FullLoginActivity.class);
    }

    @Test
    public void quickLoginWithoutAnAccountFallsBackToTheQrCode() throws Exception {
        // setup() takes the activity through create, start and resume, so the page has already
        // chosen its first view when this returns.
        FullLoginActivity page = Robolectric.buildActivity(FullLoginActivity.class, login()).setup().get();
        assertFalse(page.isFinishing());
        // The loop ends when the scan view is visible or 5 s of real time have passed. The asserts
        // after it, not the loop, decide the outcome.
        long deadline = System.currentTimeMillis() + 5000;
        while (page.fullScanLoginView.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            // The short real sleep gives background threads time to run between looper idles.
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, page.fullScanLoginView.getVisibility());
        assertEquals(View.GONE, page.fullQuickLoginView.getVisibility());
        assertEquals(View.GONE, page.loginVerifyView.getVisibility());
        // The code, covered by the consent mask until the box is ticked, and the consent row show in the window.
        Frames.idleFor(600);
        View code = page.findViewById(R.id.img_qrCode_image);
        View mask = page.findViewById(R.id.iv_qr_scan_success);
        assertInWindow(code);
        assertInWindow(mask);
        assertInWindow(page.findViewById(R.id.checklabel));
        assertInWindow(page.findViewById(R.id.agreement2));
        // Clicking agreement1 ticks the consent box. isShown is false when the mask or any of its
        // ancestors is not visible.
        page.findViewById(R.id.agreement1).performClick();
        assertFalse(mask.isShown());
    }

    /** The quick (history account) login, shown as the page shows it: the account's card and the QR card side by side in the window, worked by the remote. */
    @Test
    public void quickLoginListShowsInTheWindowAndWorksWithTheRemote() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a remote's keys, no touch
        FullLoginActivity page = Robolectric.buildActivity(FullLoginActivity.class, login()).setup().get();
        long deadline = System.currentTimeMillis() + 5000;
        while (page.fullScanLoginView.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100); // the page's own fallback to the QR code, as without an account
            Thread.sleep(20);
        }
        // The page has fallen back to the scan view, so the test switches to the quick view by
        // hand and then checks only its layout and focus.
        page.fullScanLoginView.setVisibility(View.GONE);
        page.fullQuickLoginView.setVisibility(View.VISIBLE);
        Frames.idleFor(300);
        View login = page.findViewById(R.id.txt_login);
        View other = page.findViewById(R.id.txt_change_account);
        // Passing the current focus as the message shows which view held focus when the assert
        // fails.
        assertTrue(String.valueOf(page.getCurrentFocus()), login.isFocused());
        for (int id : new int[] {R.id.txt_login_title, R.id.layout_current_user_login, R.id.txt_login, R.id.txt_clear_login_history,
                R.id.layout_other_user_login, R.id.img_qrcode_icon, R.id.txt_change_account}) {
            assertInWindow(page.findViewById(id));
        }
        // The current account's card must end at or before the other card's left edge: side by
        // side, not overlapping.
        assertTrue(InWindow.place(page.findViewById(R.id.layout_current_user_login)).right <= InWindow.place(other).left);
        // RIGHT reaches the other account's card; its title follows the focus.
        assertEquals(other, login.focusSearch(View.FOCUS_RIGHT));
        other.requestFocus();
        // The expected title is the text set once focus is on the other account's card.
        assertEquals("使用其它淘宝或支付宝账号，在设备上登录电视淘宝", ((TextView) page.findViewById(R.id.txt_login_title)).getText().toString());
        // Clearing the history asks first, its cancel focused.
        page.findViewById(R.id.txt_clear_login_history).performClick();
        Frames.idleFor(100);
        assertTrue(page.findViewById(R.id.txt_save_account).isFocused());
        assertInWindow(page.findViewById(R.id.txt_save_account));
        assertInWindow(page.findViewById(R.id.txt_clear_account));
    }

    /**
     * Registers a handler on the given path that replies 200 with the same JSON body to every
     * request and then closes the exchange.
     */
    private static void answer(HttpServer server, String path, final String json) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = json.getBytes("utf-8");
                // The content length is the UTF-8 byte count, not the character count, so
                // non-ASCII JSON is still sent whole.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
    }

    @Test
    public void confirmedQrScanLogsInAndSendsTheLoginBroadcast() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back below to build the gateway URL.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The generate reply gives the QR token. The query reply gives a session right away, so
        // the scan counts as confirmed on the first poll.
        answer(gateway, "/login/qrcode/generate", "{\"lgToken\":\"t1\"}");
        answer(gateway, "/login/qrcode/query",
                "{\"session\":{\"userid\":\"7\",\"nick\":\"tester\",\"sid\":\"s1\",\"ssoToken\":\"st1\",\"expireIn\":7200}}");
        gateway.start();
        System.setProperty("login.gateway", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/login");
        // Index 0 is set by the local broadcast and index 1 by the login helper's listener. A
        // final array lets the anonymous classes write to it.
        final boolean[] told = {false, false};
        // The points page waits for the core login helper's word.
        LoginHelperImpl.getJuLoginHelper().addSyncLoginListener(new LoginHelper.SyncLoginListener() {
            @Override
            public void onLogin(boolean isLogin) {
                told[1] = isLogin;
            }
        });
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = true;
            }
        }, new IntentFilter("garvotra.sdk.login.success"));
        try {
            FullLoginActivity page = Robolectric.buildActivity(FullLoginActivity.class, login()).setup().get();
            // The whole scan flow gets up to 20 s, and each pass idles 500 ms. The page finishes
            // itself once the login succeeds.
            long deadline = System.currentTimeMillis() + 20000;
            while (!page.isFinishing() && System.currentTimeMillis() < deadline) {
                Frames.idleFor(500);
                Thread.sleep(20);
            }
            assertTrue(page.isFinishing());
            // Both the broadcast and the helper listener must have fired before the page finished.
            assertTrue(told[0] && told[1]);
            Thread.sleep(600); // past the login state's half-second cache: the session lasts for its expireIn
            assertTrue(UserManager.isLogin());
            assertTrue(com.zalriria.android.tvmeson.login.UserManager.get().isLogin(100)); // the cart's check
            assertEquals("s1", SdkDelegateConfig.getRequestParamDelegate().getSid()); // the checkout's sid: the login's
            // Logging out through one UserManager must also show as logged out through the other,
            // which is checked after a 100 ms idle.
            UserManager.logout(null, RuntimeEnvironment.getApplication(), false);
            Frames.idleFor(100);
            assertFalse(com.zalriria.android.tvmeson.login.UserManager.get().isLogin(100));
        } finally {
            // The cleanup runs whether or not the asserts pass: the server is stopped, the
            // property is cleared and the session is dropped, so the next test starts logged out.
            gateway.stop(0);
            System.clearProperty("login.gateway");
            CredentialManager.INSTANCE.logout();
        }
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly. A null view is
     * neither a TextView nor a ViewGroup, so it yields false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void verifyExtrasOpenTheSmsCheckAndSendTheCode() throws Exception {
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The sendsms reply reports success, so the page shows the masked number the code went to.
        answer(gateway, "/login/iv/sendsms", "{\"success\":true,\"sendOutTime\":60000}");
        gateway.start();
        System.setProperty("login.gateway", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/login");
        try {
            HashMap<String, String> params = new HashMap<>();
            // The page masks the middle four digits: 13800001234 keeps "138" and "1234" and shows
            // "138****1234".
            params.put("mobile", "13800001234");
            params.put("iv_token", "iv1");
            Intent intent = login().putExtra(FullLoginActivity.KEY_PARAMS_MAP, params)
                    .putExtra(FullLoginActivity.KEY_SCENE, "test").putExtra(FullLoginActivity.KEY_LOGIN_TOKEN, "token");
            FullLoginActivity page = Robolectric.buildActivity(FullLoginActivity.class, intent).setup().get();
            // The verify view is already chosen after setup, before any reply arrives, because the
            // extras decide it.
            assertEquals(View.VISIBLE, page.loginVerifyView.getVisibility());
            assertEquals(View.GONE, page.fullScanLoginView.getVisibility());
            long deadline = System.currentTimeMillis() + 5000;
            // The masked number only appears once the sendsms reply has come back, hence the
            // polling.
            while (!shows(page.loginVerifyView, "138****1234") && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                Thread.sleep(20);
            }
            assertTrue("the masked number the code went to", shows(page.loginVerifyView, "138****1234"));
            // The number and the keypad's last row show in the middle of the window.
            Frames.idleFor(100);
            assertTrue(InWindow.shows(InWindow.text(page.loginVerifyView, "138****1234")));
            assertTrue(InWindow.shows(InWindow.text(page.loginVerifyView, "删除")));
        } finally {
            gateway.stop(0);
            System.clearProperty("login.gateway");
        }
    }

    @Test
    public void anotherAppsLoginBroadcastMarksALatestLogin() {
        login();
        // The flag lives in a singleton, so it is cleared first to make sure the broadcast is what
        // sets it.
        SsotokenManager.getInstance().setHasLatestLogin(false);
        // This is a global broadcast from another package's point of view, with action 1 and that
        // package's name.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zalriria.common.login")
                .putExtra("action", 1).putExtra("packageName", "com.other.app"));
        Frames.idleFor(100);
        assertTrue(SsotokenManager.getInstance().isHasLatestLogin());
        // The flag is cleared again so it does not leak into later tests.
        SsotokenManager.getInstance().setHasLatestLogin(false);
    }
}
