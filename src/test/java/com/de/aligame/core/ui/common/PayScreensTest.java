/*
 * Starts each pay screen through its static launch method, takes the Intent that Robolectric
 * recorded, builds the Activity from it, and checks what shows in the window and what the
 * listeners are told. setUp points the top.gateway property at a loopback port with no listener,
 * so gateway calls fail unless a test calls topAnswers. topAnswers starts a local HttpServer that
 * answers every path with one JSON string and repoints the property. Callbacks append short tags
 * to told, while waitFor, waitForDialog and the inline loops sleep and idle the UI so that
 * background replies can land. tearDown stops any server and resets the auth code, the property
 * and the shared TOP accessor.
 */
package com.de.aligame.core.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static rca.rc.zalriria.host.InWindow.assertInWindow;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.de.aligame.core.api.AliError;
import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.mc.user.McUser;
import com.de.aligame.core.mc.user.McUserBase;
import com.de.aligame.core.tv.bz.promotion.PromotionService;
import com.de.aligame.core.tv.top.TopEvnService;
import com.de.aligame.core.tv.top.TopServiceAccessor;
import com.de.aligame.core.ui.utils.ResouceUtils;
import com.taobao.api.domain.DeliveryAddressVO;
import com.taobao.api.response.DeActivityLuckydrawResponse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rca.rc.zalriria.host.Frames;

/** The pay SDK's screens and APIs, each started as its launch method starts it, against a TOP gateway that refuses: all stay unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PayScreensTest {
    private Application app;
    /**
     * Listeners append tags such as cancel or status N, and tests compare both content and order,
     * for example [1003, 1003].
     */
    private final List<String> told = new ArrayList<>();
    /**
     * Set only by topAnswers; it stays null in tests that rely on the refused port.
     */
    private HttpServer top;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        McConfig.setGlobalContext(app);
        int port;
        // Binding port 0 and then closing the socket gives a port that was free a moment ago and
        // now has no listener, so requests to it are refused rather than left waiting.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("top.gateway", "http://127.0.0.1:" + port + "/router/rest");
        // The URL passed to init is a .invalid host. The loopback address comes from the property
        // set just above.
        TopServiceAccessor.getInstance().init("http://gateway.invalid/router/rest", "key", "secret");
    }

    @After
    public void tearDown() {
        if (top != null) top.stop(0);
        // The auth code is shared state. Tests that set it to granted-earlier would otherwise
        // carry it into later tests.
        TopEvnService.getInstance().setAuthCode("");
        System.clearProperty("top.gateway");
        TopServiceAccessor.getInstance().release();
    }

    /** The TOP gateway on this machine, answering every call with this JSON (its "<method>_response" objects). */
    private void topAnswers(final String json) throws IOException {
        top = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context is /, so every request, whatever TOP method it names, gets the same JSON.
        // Each test supplies the <method>_response object for the call it expects.
        top.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = json.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        top.start();
        // Repointing the property after start replaces setUp's refused port for the rest of the
        // test.
        System.setProperty("top.gateway", "http://127.0.0.1:" + top.getAddress().getPort() + "/router/rest");
    }

    private <T extends Activity> ActivityController<T> started(Class<T> expected) {
        // getNextStartedActivity pops the oldest recorded start. Each launch must therefore be
        // matched by one started call, in order.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup drives the Activity through create, start, resume and visible, so the returned
        // controller holds a shown screen.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    private void waitFor(int count) throws InterruptedException {
        // Runs at most 150 rounds of a 20 ms sleep plus 50 ms of idled UI time. On timeout it
        // returns quietly, leaving the next assertion to fail.
        for (int i = 0; i < 150 && told.size() < count; i++) {
            Thread.sleep(20);
            Frames.idleFor(50);
        }
    }

    private Dialog waitForDialog() throws InterruptedException {
        // Keeps waiting while there is no dialog or the latest one is not showing. It returns the
        // latest dialog even on timeout, which may be null.
        for (int i = 0; i < 150 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(20);
            Frames.idleFor(50);
        }
        return ShadowDialog.getLatestDialog();
    }

    private String dialogText(Dialog dialog, String name) {
        // The id is resolved from the resource name at runtime, and the cast assumes that view is
        // a TextView.
        return ((TextView) dialog.findViewById(ResouceUtils.getResId(app, name))).getText().toString();
    }

    @Test
    public void resultPageShowsTheErrorAndReportsItWhenClosed() throws Exception {
        ResultActivity.lauch(app, AliError.ERROR_SYSTEM_NOT_SUPPORT, new Listeners.IListener() {
            public void onError(String code, String message) { told.add(code); }
        });
        ActivityController<ResultActivity> result = started(ResultActivity.class);
        // The error's message must appear as the dialog's subtitle.
        assertEquals(AliError.ERROR_SYSTEM_NOT_SUPPORT.getErrMsg(), dialogText(waitForDialog(), "ali_de_bd_string_consume_exit_sub_title"));
        result.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(result.get().isFinishing());
        // pause, stop and destroy finish the lifecycle. The assertion that follows expects the
        // error code to have reached the listener by the time destroy returns.
        result.pause().stop().destroy();
        assertEquals(AliError.ERROR_SYSTEM_NOT_SUPPORT.getErrCode(), told.get(0));
    }

    @Test
    public void consumeWithAnUnusableTokenShowsItsError() {
        // bad-token does not follow the T1-<Base64>-<CRC> form built in a later test. The page is
        // expected to show ERROR_UNKNOWN on its result panel.
        ConsumeActivity.launch(app, "bad-token", "coins", null, "order-1", new ConsumeActivity.IConsumeProgressEnd() {
            public void onConsumeEnd(boolean success, String msg) { told.add("end " + success); }
            public void onCancel(String msg) { told.add("cancel"); }
        });
        ConsumeActivity consume = started(ConsumeActivity.class).get();
        // No gateway reply is involved, so 500 ms of idled UI is enough for the result panel to
        // show.
        Frames.idleFor(500);
        android.view.View result = consume.findViewById(ResouceUtils.getResId(app, "result"));
        TextView title = result.findViewById(ResouceUtils.getResId(app, "ali_de_bd_consume_account_title"));
        assertEquals(AliError.ERROR_UNKNOWN.getErrMsg(), title.getText().toString());
        assertInWindow(title);
        assertInWindow(result.findViewById(ResouceUtils.getResId(app, "ali_de_bd_baodian_consume_1")));
        // The callback may or may not fire here. The only rule checked is that success is never
        // reported.
        assertFalse(told.contains("end true"));
    }

    /** A consume token the server gave (5 coins due, credit allowed) and an authorised user whose deposit the gateway tells: the amount, the balance and the credit button show in the window, the button focused. */
    @Test
    public void consumeShowsTheAmountBalanceAndPayButtonInTheWindow() throws Exception {
        topAnswers("{\"baodian_deposit_get_with_sdkversion_response\":{\"result\":{\"user_nick\":\"tv\",\"deposit\":100,\"credit\":0}}}");
        McUser.getInstance().init(app, null);
        // The auth code is cleared again in tearDown.
        TopEvnService.getInstance().setAuthCode("granted-earlier");
        // The head is T1- followed by unwrapped Base64 of a GBK-encoded JSON object.
        String head = "T1-" + android.util.Base64.encodeToString("{\"option\":5,\"amount\":500,\"deposit\":100}".getBytes("GBK"), android.util.Base64.NO_WRAP);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        // The CRC32 covers the whole head, T1- prefix included. Its value follows a second dash as
        // lowercase hex with no leading zeros, since that is what Long.toHexString gives.
        crc.update(head.getBytes());
        ConsumeActivity.launch(app, head + "-" + Long.toHexString(crc.getValue()), "coins", null, "order-1", null);
        ConsumeActivity consume = started(ConsumeActivity.class).get();
        android.view.View page = consume.findViewById(ResouceUtils.getResId(app, "consume"));
        TextView amount = page.findViewById(ResouceUtils.getResId(app, "ali_de_bd_consume_account_title"));
        // Polls until the amount text is non-empty, for up to about 150 rounds, because the page
        // fills it in after the deposit call returns.
        for (int i = 0; i < 150 && amount.getText().length() == 0; i++) {
            Thread.sleep(20);
            Frames.idleFor(50);
        }
        assertEquals("本次支付：5 元", amount.getText().toString());
        assertInWindow(amount);
        assertInWindow(page.findViewById(ResouceUtils.getResId(app, "ali_de_bd_consume_account_balance")));
        android.view.View pay = page.findViewById(ResouceUtils.getResId(app, "ali_de_bd_baodian_consume_1"));
        assertInWindow(pay);
        // Once the page has loaded, the pay button must hold focus.
        assertTrue(pay.isFocused());
        // The other panels (close credit, notice, SMS code) stay hidden until the code shows one.
        assertFalse(consume.findViewById(ResouceUtils.getResId(app, "close")).isShown());
        assertFalse(consume.findViewById(ResouceUtils.getResId(app, "common_dialog")).isShown());
        assertFalse(consume.findViewById(ResouceUtils.getResId(app, "verification")).isShown());
    }

    @Test
    public void qrPaymentShowsItsCodeAndStaysUnpaid() throws Exception {
        QRPaymentActivity.lauch(app, "http://127.0.0.1/pay?order=1", "order-1", new QRPaymentActivity.IQrPayCallBack() {
            public void onPayResult(boolean success) { told.add("paid " + success); }
            public void onBaodianPay() { told.add("baodian"); }
            public void onCancel() { told.add("cancel"); }
        });
        QRPaymentActivity qr = started(QRPaymentActivity.class).get();
        // The drawable is checked right after setup, before any idling. The QR image must
        // therefore already be drawn from the URL string by then.
        assertNotNull(((ImageView) qr.findViewById(ResouceUtils.getResId(app, "ali_de_bd_consume_qr_img"))).getDrawable());
        Thread.sleep(300);
        // A short sleep plus 3 s of idled UI gives any result poll against the refused port time
        // to run. The only rule checked is that paid true never arrives.
        Frames.idleFor(3000);
        assertFalse(told.contains("paid true"));
    }

    /** The gateway answers the payment query with an expired login: the QR page tells its caller the payment was cancelled and closes. */
    @Test
    public void qrPaymentReportsACancelAndClosesWhenItsLoginExpires() throws Exception {
        // Every call, the payment query included, gets this error object instead of a
        // <method>_response.
        topAnswers("{\"error_response\":{\"code\":27,\"msg\":\"Invalid session\"}}");
        QRPaymentActivity.lauch(app, "http://127.0.0.1/pay?order=1", "order-1", new QRPaymentActivity.IQrPayCallBack() {
            public void onPayResult(boolean success) { told.add("paid " + success); }
            public void onBaodianPay() { told.add("baodian"); }
            public void onCancel() { told.add("cancel"); }
        });
        QRPaymentActivity qr = started(QRPaymentActivity.class).get();
        waitFor(1);
        // Comparing the whole list checks for exactly one cancel, with no payment result alongside
        // it.
        assertEquals("[cancel]", told.toString());
        assertTrue(qr.isFinishing());
    }

    /** A payment's login page, left for a page outside the payment: its watchdog reports the cancel on the UI thread. */
    @Test
    public void leavingThePaymentsLoginReportsTheCancelOnTheUiThread() throws Exception {
        // Records the thread that delivered each cancel, to be compared later with the main
        // looper's thread.
        final List<Thread> cancelledOn = new ArrayList<>();
        com.de.aligame.core.mc.GlobalAuthListener.regAuthListener("test", new Listeners.IAuthListener() {
            public void onAuthSucess(int from) { }
            public void onAuthError(int code, String message) { }
            public void onAuthCancel() { cancelledOn.add(Thread.currentThread()); }
            public void onLogout() { }
        }, true);
        ActivityController<AuthWrapperActivity> login = Robolectric.buildActivity(AuthWrapperActivity.class,
                new Intent(app, AuthWrapperActivity.class).putExtra(AuthWrapperActivity.EXTRA_LOGIN_FROM, -9996)).setup().pause();
        for (int i = 0; i < 150 && cancelledOn.isEmpty(); i++) {
            Thread.sleep(20);
            Frames.idleFor(50);
        }
        // Comparing the list's string checks both that exactly one cancel arrived and that it ran
        // on the main looper's thread.
        assertEquals("[" + android.os.Looper.getMainLooper().getThread() + "]", cancelledOn.toString());
        assertTrue(login.get().isFinishing());
    }

    /** The QR page's result poll, stopped by an expired login, asks and answers again when it is started again. */
    @Test
    public void theResultPollAnswersAgainWhenStartedAfterItStopped() throws Exception {
        topAnswers("{\"error_response\":{\"code\":27,\"msg\":\"Invalid session\"}}");
        // The handler runs on the main looper, so its messages are handled only while waitFor
        // idles the UI.
        PollingService polling = new PollingService(new android.os.Handler(android.os.Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) { told.add("" + msg.what); }
        });
        polling.startPolling("t1");
        waitFor(1);
        // The second startPolling, with the same token, comes after the first poll has already
        // stopped. Each run must post one 1003 message, two in total.
        polling.startPolling("t1");
        waitFor(2);
        assertEquals("[1003, 1003]", told.toString());
    }

    /** A focus colour made from a context alone gives the button it is set on the pay buttons' normal colour. */
    @Test
    public void loadingDialogClosesWhenLoadingEndsWhileThePageIsPaused() {
        LoadingActivity.launch("加载中");
        // launch takes no Context, so the page is found through the queue of started intents.
        LoadingActivity page = started(LoadingActivity.class).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // onPause(false) is called directly rather than through the controller.
        // dismissLoadingDialog afterwards must still hide the dialog.
        page.onPause(false);
        page.dismissLoadingDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void focusColourMadeFromAContextPaintsItsButton() {
        android.widget.Button button = new android.widget.Button(app);
        // setTarget paints the button at once. The cast below needs the background to be a
        // ColorDrawable.
        new com.de.aligame.core.ui.view.AnimationBackGroudColor(app).setTarget(button);
        assertEquals(app.getResources().getColor(ResouceUtils.getColorId(app, "ali_de_bd_pay_btn_bg_color_normal")),
                ((android.graphics.drawable.ColorDrawable) button.getBackground()).getColor());
    }

    /** A focus colour made with a view and two colours gives the view the pay buttons' normal colour too. */
    @Test
    public void focusColourMadeWithTwoColoursPaintsItsButton() {
        android.widget.Button button = new android.widget.Button(app);
        // The constructor that takes a view paints it without a setTarget call. The button must
        // end up with the resource's normal colour, not either of the two colours passed in.
        new com.de.aligame.core.ui.view.AnimationBackGroudColor(button, 0xFF202020, 0xFFD10000);
        assertEquals(app.getResources().getColor(ResouceUtils.getColorId(app, "ali_de_bd_pay_btn_bg_color_normal")),
                ((android.graphics.drawable.ColorDrawable) button.getBackground()).getColor());
    }

    /** Transparent focus colours made from two colours, with or without their view, paint the button's focus colour when it takes focus. */
    @Test
    public void transparentFocusColourMadeWithTwoColoursFollowsFocus() {
        android.widget.Button button = new android.widget.Button(app);
        new com.de.aligame.core.ui.view.BackgroundColor(0xFF202020, 0xFFD10000).setTarget(button);
        // There are two instances here: one attached with setTarget, and one built with the view
        // and then given a focus gain directly. After the focus gain, the background must be the
        // resource's focus colour.
        new com.de.aligame.core.ui.view.BackgroundColor(button, 0xFF202020, 0xFFD10000).onFocusChange(button, true);
        assertEquals(app.getResources().getColor(ResouceUtils.getColorId(app, "ali_de_bd_pay_btn_bg_color_focus")),
                ((android.graphics.drawable.ColorDrawable) button.getBackground()).getColor());
    }

    @Test
    public void renewalShowsTheGatewaysRefusalAndReportsIt() throws Exception {
        // There is no topAnswers call, so the renewal request meets the refused port.
        RenewalActivity.lauch(app, "Monthly", "ref-1", "1", "[]", "plan", new Listeners.IRenewalCallBack() {
            public void onError(String code, String message) { told.add("error"); }
            public void onResult(boolean success) { told.add("renewed " + success); }
            public void onCancel() { told.add("cancel"); }
        });
        RenewalActivity renewal = started(RenewalActivity.class).get();
        Dialog error = null;
        // Fetches the latest dialog on every round, because the latest dialog can change while the
        // page works. The loop ends once the title shows the failure text.
        for (int i = 0; i < 150 && (error == null || !"自动续费失败".equals(dialogText(error, "ali_de_bd_string_consume_exit_title"))); i++) {
            Thread.sleep(20);
            Frames.idleFor(50);
            error = ShadowDialog.getLatestDialog();
        }
        assertEquals("自动续费失败", dialogText(error, "ali_de_bd_string_consume_exit_title"));
        // Give up on the failure dialog must report error to the listener first and then finish
        // the page.
        error.findViewById(ResouceUtils.getResId(app, "ali_de_bd_consume_exit_giveup")).performClick();
        assertEquals("error", told.get(0));
        assertTrue(renewal.isFinishing());
    }

    /** The gateway's renewal plan: its title and lines, names beside values, and the sign button show in the window. */
    @Test
    public void renewalShowsThePlanInTheWindow() throws Exception {
        // The reply nests result.data, holding a title and one contents line with key Price and
        // value 15.00.
        topAnswers("{\"tvpay_renewal_thread_create_response\":{\"result\":{\"code\":\"success\",\"success\":true,"
                + "\"data\":{\"title\":\"Monthly card\",\"contents\":[{\"key\":\"Price\",\"value\":\"15.00\"}]}}}}");
        RenewalActivity.lauch(app, "Monthly", "ref-1", "1", "[1500]", "plan", null);
        RenewalActivity renewal = started(RenewalActivity.class).get();
        TextView title = renewal.findViewById(ResouceUtils.getResId(app, "ali_de_bd_consume_title"));
        for (int i = 0; i < 150 && !"Monthly card".contentEquals(title.getText()); i++) {
            Thread.sleep(20);
            Frames.idleFor(50);
        }
        assertInWindow(title);
        android.widget.ListView names = renewal.findViewById(ResouceUtils.getResId(app, "ali_de_renewal_left_listview"));
        android.widget.ListView values = renewal.findViewById(ResouceUtils.getResId(app, "ali_de_renewal_right_listview"));
        // Row 0 of each list is read through its item text view: the key in the left list and the
        // value in the right.
        TextView name = names.getChildAt(0).findViewById(ResouceUtils.getResId(app, "ali_de_bd_item_txt"));
        TextView value = values.getChildAt(0).findViewById(ResouceUtils.getResId(app, "ali_de_bd_item_txt"));
        assertEquals("Price", name.getText().toString());
        assertEquals("15.00", value.getText().toString());
        assertInWindow(name);
        assertInWindow(value);
        assertInWindow(renewal.findViewById(ResouceUtils.getResId(app, "ali_de_bd_consume_renewal_btn")));
    }

    /** A renewal plan that comes without lines: its title and sign button show all the same. */
    @Test
    public void renewalPlanWithoutLinesShowsItsTitleAndSignButton() throws Exception {
        // Same reply without contents, to check that the title and button still show when there
        // are no lines.
        topAnswers("{\"tvpay_renewal_thread_create_response\":{\"result\":{\"code\":\"success\",\"success\":true,"
                + "\"data\":{\"title\":\"Monthly card\"}}}}");
        RenewalActivity.lauch(app, "Monthly", "ref-1", "1", "[1500]", "plan", null);
        RenewalActivity renewal = started(RenewalActivity.class).get();
        TextView title = renewal.findViewById(ResouceUtils.getResId(app, "ali_de_bd_consume_title"));
        for (int i = 0; i < 150 && !"Monthly card".contentEquals(title.getText()); i++) {
            Thread.sleep(20);
            Frames.idleFor(50);
        }
        // Extra idling after the title appears lets layout settle before the button's position is
        // checked.
        Frames.idleFor(100);
        assertEquals("Monthly card", title.getText().toString());
        assertInWindow(renewal.findViewById(ResouceUtils.getResId(app, "ali_de_bd_consume_renewal_btn")));
    }

    @Test
    public void lotteryAwardShowsAndItsClaimIsCancelledWhenTheAddressCheckFails() throws Exception {
        // fastjson maps the snake_case keys onto the response fields. group_code is 1 here and 2
        // in the next test, and a cancel is expected in both.
        DeActivityLuckydrawResponse draw = JSON.parseObject("{\"is_lucky\":true,\"access_amount\":1,\"total_amount\":1,"
                + "\"award_v_o\":{\"name\":\"Cup\",\"simple_desc\":\"a cup\",\"serial_number\":\"s1\",\"group_code\":1}}",
                DeActivityLuckydrawResponse.class);
        ArrayList<DeliveryAddressVO> addresses = new ArrayList<>();
        addresses.add(JSON.parseObject("{\"name\":\"Li\",\"address_sign\":\"a1\",\"city\":\"Hangzhou\"}", DeliveryAddressVO.class));
        LotteryResultActivity.launch(addresses, draw, new Listeners.IReceiveAwardResultListener() {
            public void onResult(Listeners.Award award, long awardID, boolean lucky, long originalAward, int status) { told.add("status " + status); }
            public void onError(int err, String message) { told.add("error"); }
        });
        LotteryResultActivity lottery = started(LotteryResultActivity.class).get();
        TextView title = (TextView) lottery.findViewById(ResouceUtils.getResId(app, "ali_de_bd_consume_result_award_title"));
        assertEquals("恭喜您获得 a cup", title.getText().toString());
        lottery.findViewById(ResouceUtils.getResId(app, "ali_de_bd_baodian_consume_1")).performClick();
        // The same button is clicked twice. Only one status is expected, and it must be
        // RECEIVE_STATUS_CANCEL, with the page finishing.
        lottery.findViewById(ResouceUtils.getResId(app, "ali_de_bd_baodian_consume_1")).performClick();
        waitFor(1);
        assertEquals("status " + LotteryResultActivity.RECEIVE_STATUS_CANCEL, told.get(0));
        assertTrue(lottery.isFinishing());
    }

    /** The gateway answers the address check without taking the address: the claim is reported cancelled, not received. */
    @Test
    public void lotteryClaimIsCancelledWhenTheAddressIsNotTaken() throws Exception {
        // The reply to the address confirm call carries update_address false.
        topAnswers("{\"de_activity_delivery_addr_confirm_response\":{\"update_delivery_address_vo\":{\"update_address\":false}}}");
        DeActivityLuckydrawResponse draw = JSON.parseObject("{\"is_lucky\":true,\"access_amount\":1,\"total_amount\":1,"
                + "\"award_v_o\":{\"name\":\"Cup\",\"simple_desc\":\"a cup\",\"serial_number\":\"s1\",\"group_code\":2}}",
                DeActivityLuckydrawResponse.class);
        ArrayList<DeliveryAddressVO> addresses = new ArrayList<>();
        addresses.add(JSON.parseObject("{\"name\":\"Li\",\"address_sign\":\"a1\",\"city\":\"Hangzhou\"}", DeliveryAddressVO.class));
        LotteryResultActivity.launch(addresses, draw, new Listeners.IReceiveAwardResultListener() {
            public void onResult(Listeners.Award award, long awardID, boolean lucky, long originalAward, int status) { told.add("status " + status); }
            public void onError(int err, String message) { told.add("error"); }
        });
        LotteryResultActivity lottery = started(LotteryResultActivity.class).get();
        lottery.findViewById(ResouceUtils.getResId(app, "ali_de_bd_baodian_consume_1")).performClick();
        lottery.findViewById(ResouceUtils.getResId(app, "ali_de_bd_baodian_consume_1")).performClick();
        waitFor(1);
        assertEquals("[status " + LotteryResultActivity.RECEIVE_STATUS_CANCEL + "]", told.toString());
        assertTrue(lottery.isFinishing());
    }

    @Test
    public void mcUserIsLoggedOutAndSendsAnAuthCheckToLogin() {
        McUser.getInstance().init(app, null);
        // With the auth code emptied in tearDown, isLogin and quickCheckAuth return false.
        // checkAuthWithLogin then returns false and also starts AuthWrapperActivity.
        assertFalse(McUser.getInstance().isLogin());
        assertFalse(McUser.getInstance().quickCheckAuth());
        assertFalse(McUser.getInstance().checkAuthWithLogin(-9997));
        assertEquals(AuthWrapperActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutBroadcastReachesTheReceiverWhichLogsTheGameOut() {
        McUser.getInstance().init(app, new McUserBase.ClientCallbackHelper(null, new Listeners.IAuthListener() {
            public void onAuthSucess(int from) { told.add("auth"); }
            public void onAuthError(int code, String message) { told.add("error"); }
            public void onAuthCancel() { told.add("cancel"); }
            public void onLogout() { told.add("logout"); }
        }));
        // An auth code is set first so that the logout broadcast has something to clear.
        // Afterwards isAuthCodeValid must be false.
        TopEvnService.getInstance().setAuthCode("granted-earlier");
        app.sendBroadcast(new Intent("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT"));
        // The broadcast reaches its receiver through the main looper, so the UI is idled before
        // the checks.
        Frames.idleFor(50);
        assertTrue(told.contains("logout"));
        assertFalse(TopEvnService.getInstance().isAuthCodeValid());
    }

    @Test
    public void promotionActivitiesAnswerTheGatewaysError() throws Exception {
        // There is no topAnswers call, so the call meets the refused port. The first entry in told
        // must be error, not activities or expired.
        PromotionService.getInstance().getActivitiesInfo("event-1", new TopServiceAccessor.OnReceiveActivitiesInfoCallback() {
            public void OnReceiveActivitiesInfo(List<com.taobao.api.domain.ActivityVO> activities) { told.add("activities"); }
            public void onError(String code, String msg) { told.add("error"); }
            public void onAuthExpire() { told.add("expired"); }
        });
        waitFor(1);
        assertEquals("error", told.get(0));
    }

    /** Opening pay-later: the offer's two buttons show; agreeing asks the gateway for an SMS code, and its title, digits and number pad then show in the window. */
    @Test
    public void loanOfferAsksForTheSmsCodeOnItsPad() throws Exception {
        // The SMS code request gets a result of true.
        topAnswers("{\"baodian_topservice_sendloadauthcode_response\":{\"result\":\"true\"}}");
        LoanActivity loan = Robolectric.buildActivity(LoanActivity.class, new Intent(app, LoanActivity.class)).setup().get();
        Frames.idleFor(100);
        android.view.View agree = loan.findViewById(ResouceUtils.getResId(app, "ali_de_bd_open_loan_confirme"));
        assertInWindow(agree);
        assertInWindow(loan.findViewById(ResouceUtils.getResId(app, "ali_de_bd_open_loan_protocol")));
        // Clicking agree sends the code request. The pad is polled for because it shows only after
        // the reply is handled.
        agree.performClick();
        android.view.View pad = loan.findViewById(ResouceUtils.getResId(app, "ali_de_bd_ime_grid"));
        for (int i = 0; i < 150 && !pad.isShown(); i++) {
            Thread.sleep(20);
            Frames.idleFor(50);
        }
        Frames.idleFor(100);
        assertInWindow(pad);
        assertInWindow(loan.findViewById(ResouceUtils.getResId(app, "ali_de_bd_title_tv")));
        assertInWindow(loan.findViewById(ResouceUtils.getResId(app, "ali_de_bd_firstET")));
    }

    @Test
    public void loanCancelShowsTheRefusalAndClosesOnItsButton() throws Exception {
        // With KEY_LOAN_ENABLED true, the page opens on the close confirmation instead of the
        // offer.
        LoanActivity loan = Robolectric.buildActivity(LoanActivity.class, new Intent(app, LoanActivity.class)
                .putExtra(LoanActivity.KEY_LOAN_ENABLED, true)).setup().get();
        android.view.View dialog = loan.findViewById(ResouceUtils.getResId(app, "common_dialog"));
        TextView title = (TextView) dialog.findViewById(ResouceUtils.getResId(app, "ali_de_bd_consume_account_title"));
        assertEquals("确定关闭先用后付吗？", title.getText().toString());
        Frames.idleFor(100);
        assertInWindow(title);
        assertInWindow(dialog.findViewById(ResouceUtils.getResId(app, "ali_de_bd_baodian_consume_1")));
        // Confirming sends the close request to the refused port, and the title then changes to a
        // failure message.
        dialog.findViewById(ResouceUtils.getResId(app, "ali_de_bd_baodian_consume_1")).performClick();
        for (int i = 0; i < 150 && !title.getText().toString().startsWith("关闭先用后付失败"); i++) {
            Thread.sleep(20);
            Frames.idleFor(50);
        }
        assertTrue(title.getText().toString(), title.getText().toString().startsWith("关闭先用后付失败"));
        Frames.idleFor(100);
        assertInWindow(title);
        // The same button now acts on the failure message, and clicking it must finish the page.
        dialog.findViewById(ResouceUtils.getResId(app, "ali_de_bd_baodian_consume_1")).performClick();
        assertTrue(loan.isFinishing());
    }
}
