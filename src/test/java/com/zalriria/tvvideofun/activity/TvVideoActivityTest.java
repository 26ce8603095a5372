/*
 * Starts TvVideoActivity under Robolectric against a local HTTP server listening at the host, port
 * and path of the configured gateway. It checks what the page shows for different server answers:
 * the scene's video list, the points pane of a marketing activity with or without style, a goods
 * card's two buttons, and the exchange dialog of a packet. Each test calls serve before building
 * the activity, then alternates frame idling and short real sleeps until the expected view appears
 * or ten seconds pass, and asserts on visibility and relative placement. Before and After set the
 * SDK-ready flag for the test, restore it afterwards, and stop the server.
 */
package com.zalriria.tvvideofun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.zalriria.android.tvviews.comb.TVGoodsCardView;
import com.zalriria.android.tvviews.comb.TVScoreCountDownView;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.tvvideofun.component.TvScoreDetailView;
import com.zalriria.tvvideofun.component.TvScoreEnvelopeView;
import com.zalriria.tvvideofun.fragment.TvVideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;

import mtopsdk.mtop.intf.MtopSetting;
import com.zalriria.tvvideofun.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

/**
 * tvdpi at 960 by 540 dp; the assertions compare the edges of views against each other rather than
 * fixed pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TvVideoActivityTest {

    /**
     * Value of the static SDK flag before the test, put back in sdkAsBefore.
     */
    private boolean sdkWasUp;
    /**
     * The current test's gateway server; null until serve runs.
     */
    private HttpServer server;

    /** TvBuyInit sets this once the SDK is up; the page closes at once without it. */
    @Before
    public void sdkStarted() {
        sdkWasUp = CommonConstans.isGarvotraSDKInitSuccess;
        CommonConstans.isGarvotraSDKInitSuccess = true;
    }

    @After
    public void sdkAsBefore() {
        CommonConstans.isGarvotraSDKInitSuccess = sdkWasUp;
        if (server != null) {
            // Zero delay stops the server at once and frees the port for the next test's server.
            server.stop(0);
        }
    }

    /**
     * Without a marketing activity from the server, the left pane turns into the channel list and
     * lists the videos of the scene.
     */
    @Test
    public void videoPageListsTheScenesVideosWhenThereIsNoActivity() throws Exception {
        // Two clips and no activity answer, since this overload leaves getActivity to the refusing
        // branch of serve.
        serve("{\"list\":[{\"id\":\"v1\",\"title\":\"First clip\",\"playUrl\":\"http://127.0.0.1:1/a.mp4\"},"
                + "{\"id\":\"v2\",\"title\":\"Second clip\",\"playUrl\":\"http://127.0.0.1:1/b.mp4\"}]}");
        // Every test opens the page with the same scene and activityId extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvVideoActivity.class)
                .putExtra("scene", "scene1").putExtra("activityId", "a1");
        TvVideoActivity activity = Robolectric.buildActivity(TvVideoActivity.class, intent).setup().get();

        View root = activity.getWindow().getDecorView();
        // Waits up to ten seconds: each round advances the page by Frames.idleFor(100), then
        // sleeps 20 ms of real time for the server and network threads. The loop ends silently on
        // timeout, and the assertions after it report the failure.
        long deadline = System.currentTimeMillis() + 10000;
        while (!(shows(root, "First clip") && shows(root, "Second clip")) && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        View title = InWindow.text(root, "频道");
        View first = InWindow.text(root, "First clip");
        View second = InWindow.text(root, "Second clip");
        assertTrue(InWindow.shows(title) && InWindow.shows(first) && InWindow.shows(second));
        // Title, first clip and second clip stack top to bottom without overlapping.
        assertTrue(InWindow.place(title).bottom <= InWindow.place(first).top);
        assertTrue(InWindow.place(first).bottom <= InWindow.place(second).top);
        assertEquals(null, InWindow.idNameText(root));
        // Focus moving down the list scrolls the row into view (the list's layout manager hands the
        // request back to the list).
        View row = (View) second.getParent();
        // Climbs from the clip's text to the enclosing row, the view that takes focus.
        while (!(row instanceof com.zalriria.tvvideofun.component.TvChannelItemView)) {
            row = (View) row.getParent();
        }
        assertTrue(row.requestFocus());
        Frames.idleFor(300);
        // After 300 ms of frames, the row must still hold focus and still be shown, that is,
        // scrolled into view.
        assertTrue(row.hasFocus() && InWindow.shows(row));
        // The page has not closed itself.
        assertFalse(activity.isFinishing());
    }

    /** With a marketing activity, the left pane shows the user's points instead of the channel list. */
    @Test
    public void videoPageShowsThePointsOfTheMarketingActivity() throws Exception {
        // 37 points owned and a style with title colours and an animation URL; the video list is
        // served too but should stay hidden.
        serve("{\"list\":[{\"id\":\"v1\",\"title\":\"First clip\",\"playUrl\":\"http://127.0.0.1:1/a.mp4\"}]}",
                "{\"mainTitle\":\"Spring points\",\"owned\":37,\"style\":{\"activity_title_color\":\"#FFFFFF\","
                        + "\"activity_title_tag_color\":\"#FFCC00\",\"lottie_01\":\"http://127.0.0.1:1/surprise.zip\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvVideoActivity.class)
                .putExtra("scene", "scene1").putExtra("activityId", "a1");
        TvVideoActivity activity = Robolectric.buildActivity(TvVideoActivity.class, intent).setup().get();

        View root = activity.getWindow().getDecorView();
        long deadline = System.currentTimeMillis() + 10000;
        // Waits for the owned count to appear as text.
        while (!shows(root, "37") && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        // Runs 500 ms more of frames after the count appears, before the checks.
        Frames.idleFor(500);
        assertTrue(shows(root, "Spring points"));
        assertTrue(shows(root, "37"));
        assertFalse(shows(root, "First clip"));
        // The points to collect: 待领积分 beside the countdown ring, not over it.
        TextView await = InWindow.text(root, "待领积分");
        assertTrue(InWindow.shows(await));
        // The countdown ring's right edge lies at or to the left of the label's left edge.
        assertTrue(InWindow.place(find(root, TVScoreCountDownView.class)).right <= InWindow.place(await).left);
        // The action bar stays closed (0 high) until UP: its items don't stand over the title.
        TextView login = InWindow.text(root, "登录账号");
        assertNotNull(login);
        assertFalse(InWindow.shows(login));
    }

    /** An activity that comes without its style, exchange list and all, still opens the points pane; the page stays. */
    @Test
    public void activityWithoutAStyleStillOpensThePointsPane() throws Exception {
        // No style object, but an exchange list with one packet whose threshold is 30, against 37
        // owned.
        serve("{\"list\":[{\"id\":\"v1\",\"title\":\"First clip\",\"playUrl\":\"http://127.0.0.1:1/a.mp4\"}]}",
                "{\"mainTitle\":\"Spring points\",\"owned\":37,\"exchangeList\":[{\"title\":\"Packet\",\"threshold\":30,"
                        + "\"moneyValue\":\"5\",\"moneyUnit\":\"yuan\",\"focusable\":true,\"requestParams\":\"{}\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvVideoActivity.class)
                .putExtra("scene", "scene1").putExtra("activityId", "a1");
        TvVideoActivity activity = Robolectric.buildActivity(TvVideoActivity.class, intent).setup().get();

        View root = activity.getWindow().getDecorView();
        long deadline = System.currentTimeMillis() + 10000;
        // The pane counts as opened once a TvScoreDetailView is anywhere in the tree.
        while (find(root, TvScoreDetailView.class) == null && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        Frames.idleFor(1000);
        assertTrue(InWindow.shows(find(root, TvScoreDetailView.class)));
        assertFalse(shows(root, "First clip"));
        assertFalse(activity.isFinishing());
    }

    /** A logged-in user with enough points picks a red packet of the activity: the exchange dialog opens for it. */
    @Test
    public void enoughPointsOpenTheExchangeDialogOfAPacket() throws Exception {
        // Empty video list and an empty style; the one packet needs 30 points and the user owns
        // 37.
        serve("{\"list\":[]}", "{\"mainTitle\":\"Spring points\",\"owned\":37,\"style\":{},\"exchangeList\":[{\"title\":\"Packet\","
                + "\"threshold\":30,\"moneyValue\":\"5\",\"moneyUnit\":\"yuan\",\"focusable\":true,\"requestParams\":\"{}\"}]}");
        // The account module's login broadcast, as LoginHelperImpl receives it.
        LoginHelperImpl.getJuLoginHelper();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST")
                .putExtra("aliyun_account_login_success", true).putExtra("user_id", "42").putExtra("session_id", "s1"));
        // The finally block sends the account-deletion broadcast so the login does not carry into
        // later tests, even if an assertion fails.
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvVideoActivity.class)
                    .putExtra("scene", "scene1").putExtra("activityId", "a1");
            TvVideoActivity activity = Robolectric.buildActivity(TvVideoActivity.class, intent).setup().get();
            View root = activity.getWindow().getDecorView();
            long deadline = System.currentTimeMillis() + 10000;
            while (find(root, TvScoreEnvelopeView.class) == null && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                SystemClock.sleep(20);
            }
            Frames.idleFor(300);
            // The packet's card shows its value and unit at the left, its name beside them.
            TvScoreEnvelopeView card = find(root, TvScoreEnvelopeView.class);
            TextView value = InWindow.text(card, "5");
            TextView name = InWindow.text(card, "Packet");
            assertTrue(InWindow.shows(value) && InWindow.shows(InWindow.text(card, "yuan")) && InWindow.shows(name));
            assertTrue(InWindow.place(value).right <= InWindow.place(name).left);
            // Clicking the card is what opens the dialog, which is found below by its fragment
            // tag.
            card.performClick();
            Frames.idleFor(1000);

            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TvExchangeDialogFragment");
            assertNotNull(dialog);
            // The dialog shows the packet's value and unit, then the focused exchange button over the close one.
            View panel = dialog.getDialog().getWindow().getDecorView();
            TextView amount = InWindow.text(panel, "5");
            TextView unit = InWindow.text(panel, "yuan");
            TextView exchange = (TextView) panel.findViewById(R.id.tvvideofun_id_dialog_exchange_btn_exchange);
            TextView close = (TextView) panel.findViewById(R.id.tvvideofun_id_dialog_exchange_btn_close);
            assertTrue(InWindow.shows(amount) && InWindow.shows(unit) && InWindow.shows(exchange) && InWindow.shows(close));
            assertTrue(InWindow.place(amount).right <= InWindow.place(unit).left);
            assertTrue(InWindow.place(amount).bottom <= InWindow.place(exchange).top);
            assertTrue(InWindow.place(exchange).bottom <= InWindow.place(close).top);
            // The exchange button starts focused and carries some label text.
            assertTrue(exchange.isFocused() && exchange.length() > 0);
        } finally {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT"));
            Frames.idleFor(100);
        }
    }

    /** The video's goods (getVideoPublisher) are cards; a focused card shows its two buttons side by side, RIGHT picks 马上抢. */
    @Test
    public void focusedGoodsCardShowsItsTwoButtonsSideBySide() throws Exception {
        // No activity (null, so getActivity is refused) and one shop with one item, Tea cup at
        // 88.50.
        serve("{\"list\":[{\"id\":\"v1\",\"title\":\"First clip\",\"playUrl\":\"http://127.0.0.1:1/a.mp4\"}]}", null,
                "{\"name\":\"Tea shop\",\"itemList\":[{\"title\":\"Video goods\",\"data\":[{\"itemId\":\"501\",\"title\":\"Tea cup\","
                        + "\"titleColor\":\"#191919\",\"displayPrice\":\"88.50\",\"index\":\"1\"}]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvVideoActivity.class)
                .putExtra("scene", "scene1").putExtra("activityId", "a1");
        TvVideoActivity activity = Robolectric.buildActivity(TvVideoActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        long deadline = System.currentTimeMillis() + 10000;
        while (find(root, TVGoodsCardView.class) == null && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        TVGoodsCardView card = find(root, TVGoodsCardView.class);
        // Focus goes to the card itself; selection, not focus, then marks which button is active.
        assertTrue(card.requestFocus());
        Frames.idleFor(300);

        TextView add = InWindow.text(card, "一键加购");
        TextView buy = InWindow.text(card, "马上抢");
        assertTrue(InWindow.shows(InWindow.text(card, "Tea cup")) && InWindow.shows(add) && InWindow.shows(buy));
        assertTrue(InWindow.place(add).right <= InWindow.place(buy).left);
        assertTrue(add.isSelected() && !buy.isSelected());
        // A full key press, down then up, dispatched through the activity as a remote's RIGHT
        // would be.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        Frames.idleFor(100);
        // Focus stays on the card while the selection moves from 一键加购 to 马上抢.
        assertTrue(card.hasFocus() && buy.isSelected() && !add.isSelected());
    }

    /** The page recreated (a configuration change) keeps the video fragment it restored: one, not two. */
    @Test
    public void recreatedPageKeepsOneVideoFragment() throws Exception {
        serve("{\"list\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvVideoActivity.class)
                .putExtra("scene", "scene1").putExtra("activityId", "a1");
        // The first instance runs 300 ms of frames so its fragment is in place before state is
        // saved.
        ActivityController<TvVideoActivity> first = Robolectric.buildActivity(TvVideoActivity.class, intent).setup();
        Frames.idleFor(300);
        Bundle saved = new Bundle();
        // Pause, stop, save, destroy: the order a configuration change takes, leaving the fragment
        // state in saved.
        first.pause().stop().saveInstanceState(saved).destroy();
        // The new instance is set up from the saved bundle, so the fragment manager restores the
        // earlier fragments.
        TvVideoActivity activity = Robolectric.buildActivity(TvVideoActivity.class, intent).setup(saved).get();
        Frames.idleFor(300);
        int videoFragments = 0;
        // A page that added a fresh video fragment on top of the restored one would count 2 here.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TvVideoFragment) {
                videoFragments++;
            }
        }
        assertEquals(1, videoFragments);
    }

    /**
     * Depth-first search in child order that checks the view itself first and returns the first
     * match, or null when no view of the type is in the subtree.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Serves videos only; getActivity and getVideoPublisher get the refusal.
     */
    private void serve(String videoData) throws IOException {
        serve(videoData, null);
    }

    /**
     * The gateway answers getVideoContent with the given data, getActivity with the given activity
     * and getVideoPublisher with the given goods (when there are) and refuses every other API.
     */
    private void serve(String videoData, String activityData) throws IOException {
        serve(videoData, activityData, null);
    }

    /**
     * Binds to the host and port of MtopSetting.getGateway() and handles every request under the
     * gateway path. The API is picked from the path: videoData for getVideoContent, activityData
     * for getActivity, publisherData for getVideoPublisher. A null choice, like an unknown API,
     * gets the FAIL_SYS_API_NOT_FOUNDED answer with empty data, so passing null makes that API
     * fail.
     */
    private void serve(final String videoData, final String activityData, final String publisherData) throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String data = path.contains("/mtop.taobao.garvotra.TvLive.sdk.getVideoContent/") ? videoData
                        : path.contains("/mtop.taobao.garvotra.TvLive.activity.getActivity/") ? activityData
                        : path.contains("/mtop.taobao.garvotra.TvLive.getVideoPublisher/") ? publisherData : null;
                // Success wraps the raw data in a ret/data envelope, e.g. {"list":[]} becomes
                // {"ret":["SUCCESS::ok"],"data":{"list":[]}}; both branches go out with HTTP 200.
                byte[] body = (data != null ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}"
                        : "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no api\"],\"data\":{}}").getBytes("utf-8");
                // The length is that of the UTF-8 bytes, not of the string.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    /**
     * True when some TextView in the subtree has exactly this text and it, and every view above it
     * from the start view down, is VISIBLE; an invisible group hides its whole subtree. Size and
     * position are not checked.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
