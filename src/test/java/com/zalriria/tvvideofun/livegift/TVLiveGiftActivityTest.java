/*
 * Drives the live-gift page in Robolectric against fixed server replies and checks what it shows
 * and where its views sit in a 960x540 landscape TV window. Each test builds the activity from an
 * intent that carries scene and activityId. It then polls with Frames.idleFor and short sleeps
 * until the expected text or dialog appears or ten wall-clock seconds pass, and only then asserts.
 * Replies come either from a raw HttpServer bound to the MTOP gateway address or from a
 * LocalGateway keyed by API name, and each test stops its server in a finally block. The SDK-ready
 * flag is a static that all tests share, so it is forced on before each test and put back after.
 */
package com.zalriria.tvvideofun.livegift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.User;
import com.zalriria.android.tvcommon.util.CommonConstans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;

import com.zalriria.tvvideofun.R;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;
import rca.rc.zalriria.host.RangedFile;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TVLiveGiftActivityTest {

    /**
     * Value of the static SDK flag before the test, kept so the test leaves the process as it
     * found it.
     */
    private boolean sdkWasUp;

    /** TvBuyInit sets this once the SDK is up; the page closes at once without it. */
    @Before
    public void sdkStarted() {
        // The flag is read before it is written; in the other order the restore in sdkAsBefore
        // would always put back true instead of the earlier value.
        sdkWasUp = CommonConstans.isGarvotraSDKInitSuccess;
        CommonConstans.isGarvotraSDKInitSuccess = true;
    }

    @After
    public void sdkAsBefore() {
        // JUnit runs @After methods after a failed test too, so the flag is restored even when an
        // assertion throws.
        CommonConstans.isGarvotraSDKInitSuccess = sdkWasUp;
    }

    /** With no video content from the server, the live-gift page says it could not get the videos. */
    @Test
    public void liveGiftPageSaysSoWhenTheVideosCantBeHad() {
        // This test starts no server of its own, so the page's requests bring back no video
        // content, which is the case under test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVLiveGiftActivity.class)
                .putExtra("scene", "scene1").putExtra("activityId", "a1");
        TVLiveGiftActivity activity = Robolectric.buildActivity(TVLiveGiftActivity.class, intent).setup().get();

        // The decor view is searched rather than the content view, so text anywhere in the
        // activity's window counts.
        View root = activity.getWindow().getDecorView();
        // Deadline in wall-clock milliseconds, giving ten seconds of polling at most; once it
        // passes the loop ends and the assertTrue below fails instead of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (!shows(root, "获取视频数据失败") && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertTrue(shows(root, "获取视频数据失败"));
    }

    /** With channels from the server, MENU opens the channel panel that lists them. */
    @Test
    public void menuOpensTheChannelsTheServerSent() throws Exception {
        // The test server takes the host, port and path of the gateway the MTOP client is
        // configured with, so the page's requests land here without changing any client setting.
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        HttpServer server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only getVideoContent is recognised, by its API name in the request path. Its
                // reply carries two channels, c1 Sports and c2 Food, and one clip. Every other API
                // gets a FAIL ret with empty data, so the page has channels and nothing more.
                boolean videos = exchange.getRequestURI().getPath().contains("/mtop.taobao.garvotra.TvLive.sdk.getVideoContent/");
                byte[] body = (videos ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"channelList\":[{\"channelId\":\"c1\",\"name\":\"Sports\"},"
                        + "{\"channelId\":\"c2\",\"name\":\"Food\"}],\"list\":[{\"id\":\"v1\",\"title\":\"First clip\","
                        + "\"playUrl\":\"http://127.0.0.1:1/a.mp4\"}]}}"
                        : "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no api\"],\"data\":{}}").getBytes("utf-8");
                // The exact byte length is sent as the content length so the client reads just the
                // JSON, and close ends the exchange.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        // Started before the activity is built, so the server is already listening when the page
        // makes its first request.
        server.start();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVLiveGiftActivity.class)
                    .putExtra("scene", "scene1").putExtra("activityId", "a1");
            TVLiveGiftActivity activity = Robolectric.buildActivity(TVLiveGiftActivity.class, intent).setup().get();
            long deadline = System.currentTimeMillis() + 10000;
            // Polls until any dialog has been created. MENU is sent as a full DOWN and UP pair on
            // every round, so a press that lands before the page is ready and opens nothing is
            // simply repeated on the next round.
            while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
                // MENU is pressed on a drawn page: the panel takes the width of the page's right column.
                Frames.idleFor(300);
                SystemClock.sleep(20);
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
            }
            // An extra half second lets the panel's rows lay out before their text is looked up.
            Frames.idleFor(500);
            // The channel panel is a dialog over the page.
            View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(InWindow.shows(InWindow.text(panel, "Sports")));
            assertTrue(InWindow.shows(InWindow.text(panel, "Food")));
            // The rows show the channel names alone, no placeholder text over them; nor does the page.
            assertEquals(null, InWindow.idNameText(panel));
            assertEquals(null, InWindow.idNameText(activity.getWindow().getDecorView()));
            // The failure text must be absent too, because with getVideoContent answered the page
            // must not take the error path of the first test.
            assertFalse(shows(activity.getWindow().getDecorView(), "获取视频数据失败"));
        } finally {
            // stop(0) closes at once without waiting for open exchanges, and it sits in finally so
            // a failed assertion does not leave the gateway port bound for later tests.
            server.stop(0);
        }
    }

    /** The right column: the points card (preCheckBenefit) under the title, then the score row with 积分 345 兑换 in a line, then the gift pack, all inside the window. */
    @Test
    public void pointsCardAndScoreRowStandInTheRightColumn() throws Exception {
        // Each answer is keyed by the tail of the API name. getVideoList gets a failure code
        // instead of a data body, and 345 appears as owned in both getActivity and
        // preCheckBenefit.
        LocalGateway gateway = new LocalGateway()
                .answer("sdk.getVideoContent", "{\"list\":[{\"id\":\"v1\",\"title\":\"First clip\"}]}")
                .answer("activity.getActivity", "{\"activityId\":\"a1\",\"owned\":345,\"boxCountdown\":60,\"pointCountdown\":30,"
                        + "\"style\":{\"pointcard_await_txt_color\":\"#FFFFFF\"},\"reportMap\":{}}")
                .answer("activity.preCheckBenefit", "{\"success\":true,\"owned\":345,\"topText\":\"Waiting\",\"middleText\":\"Twenty\"}")
                .answer("activity.getRedpackInfo", "{\"opened\":true,\"videoPageRight\":{\"inPackName\":\"Member gifts\",\"report\":\"r\","
                        + "\"inPackList\":[{\"giftTitle\":\"Tea\"},{\"giftTitle\":\"Cup\"},{\"giftTitle\":\"Pot\"}]}}")
                .answer("sdk.getVideoList", "FAIL_SYS_API_NOT_FOUNDED::no api");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVLiveGiftActivity.class)
                    .putExtra("scene", "scene1").putExtra("activityId", "a1");
            TVLiveGiftActivity activity = Robolectric.buildActivity(TVLiveGiftActivity.class, intent).setup().get();
            View root = activity.getWindow().getDecorView();
            long deadline = System.currentTimeMillis() + 10000;
            // Waits until all three replies have reached the screen: 345 from the score, Twenty
            // from preCheckBenefit's middleText and Member gifts from getRedpackInfo's inPackName.
            // Any one of them alone is not enough, because they arrive from separate calls.
            while (!(shows(root, "345") && shows(root, "Twenty") && shows(root, "Member gifts")) && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                SystemClock.sleep(20);
            }
            // The texts can show before the last layout pass, so positions are read only after a
            // further 300 ms.
            Frames.idleFor(300);
            // 看视频领福利 comes from no reply, so it is the page's own title.
            TextView title = InWindow.text(root, "看视频领福利");
            TextView waiting = InWindow.text(root, "Waiting");
            TextView points = InWindow.text(root, "Twenty");
            TextView tip = InWindow.text(root, "积分");
            TextView score = InWindow.text(root, "345");
            TextView exchange = InWindow.text(root, "兑换");
            for (TextView view : new TextView[] {title, waiting, points, tip, score, exchange}) {
                assertTrue(InWindow.shows(view));
            }
            // A bottom at or above the next view's top means the two views neither overlap nor
            // swap order; equal edges count as touching. For example, a title ending at y=80 and a
            // Waiting line starting at y=80 pass.
            assertTrue(InWindow.place(title).bottom <= InWindow.place(waiting).top);
            assertTrue(InWindow.place(waiting).bottom <= InWindow.place(points).top);
            assertTrue(InWindow.place(points).bottom <= InWindow.place(score).top);
            // Horizontal order of the score row: the tip, then the score, then exchange, with each
            // right edge no further right than the next view's left edge.
            assertTrue(InWindow.place(tip).right <= InWindow.place(score).left);
            assertTrue(InWindow.place(score).right <= InWindow.place(exchange).left);
            // The gift pack (getRedpackInfo) shows its three gifts side by side under the score row.
            View tea = root.findViewById(R.id.vip_tiny_good_1);
            View cup = root.findViewById(R.id.vip_tiny_good_2);
            View pot = root.findViewById(R.id.vip_tiny_good_3);
            assertTrue(InWindow.shows(tea) && InWindow.shows(cup) && InWindow.shows(pot));
            assertTrue(InWindow.place(score).bottom <= InWindow.place(tea).top);
            assertTrue(InWindow.place(tea).right <= InWindow.place(cup).left && InWindow.place(cup).right <= InWindow.place(pot).left);
        } finally {
            gateway.stop();
        }
    }

    /**
     * The daily-gift banner of the right column (getAdvertise) shows its title, its text and its tiny goods side
     * by side inside the window.
     */
    @Test
    public void giftBannerShowsItsTitleBesideItsGoods() throws Exception {
        // getActivity here has an empty exchangeList, and getAdvertise returns one banner with a
        // title, a text and one tag.
        LocalGateway gateway = new LocalGateway()
                .answer("sdk.getVideoContent", "{\"channelList\":[{\"channelId\":\"c1\",\"name\":\"Sports\"}],"
                        + "\"list\":[{\"id\":\"v1\",\"title\":\"First clip\",\"playUrl\":\"http://127.0.0.1:1/a.mp4\"}]}")
                .answer("activity.getActivity", "{\"activityId\":\"a1\",\"owned\":345,\"style\":{},\"reportMap\":{},\"exchangeList\":[]}")
                .answer("sdk.getVideoList", "FAIL_SYS_API_NOT_FOUNDED::no api")
                .answer("activity.getAdvertise", "{\"result\":[{\"rightTitle\":\"Daily gifts\",\"rightText\":\"Watch and win\","
                        + "\"tags\":[{\"msgName\":\"Coupon\",\"msgNum\":\"10\",\"msgUnit\":\"yuan\"}]}]}");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVLiveGiftActivity.class)
                    .putExtra("scene", "scene1").putExtra("activityId", "a1");
            TVLiveGiftActivity activity = Robolectric.buildActivity(TVLiveGiftActivity.class, intent).setup().get();
            // Fails early if the page never requested getAdvertise, and uses the gateway's string
            // form as the message; this tells a missing request apart from a layout failure.
            assertTrue(gateway.toString(), gateway.waitForAsked("activity.getAdvertise"));
            View page = activity.getWindow().getDecorView();
            long deadline = System.currentTimeMillis() + 10000;
            while (!shows(page, "Daily gifts") && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                SystemClock.sleep(20);
            }
            Frames.idleFor(500);
            // The banner's title and text stand beside its tiny goods, none over another, inside the window.
            TextView title = InWindow.text(page, "Daily gifts");
            TextView text = InWindow.text(page, "Watch and win");
            // The goods view is looked up from the title's grandparent, so the item_view1 found
            // belongs to this banner and not to another view with that id in the window. The id
            // comes from the rca.rc.zalriria resource class, not this module's R.
            View goods = ((View) title.getParent().getParent()).findViewById(rca.rc.zalriria.R.id.item_view1);
            assertTrue(InWindow.shows(title) && InWindow.shows(text) && InWindow.shows(goods));
            // The title sits above the text, and the text's right edge is no further right than
            // the goods' left edge, so the words stand to the left of the goods.
            assertTrue(InWindow.place(title).bottom <= InWindow.place(text).top);
            assertTrue(InWindow.place(text).right <= InWindow.place(goods).left);
        } finally {
            gateway.stop();
        }
    }

    /**
     * A ready box (boxCountdown 0) opens the blind-box dialog by itself: its countdown stands above the focused open
     * button, both inside the window.
     */
    @Test
    public void readyBlindBoxShowsItsCountdownAboveTheOpenButton() throws Exception {
        // boxCountdown 0 marks the box as ready, and only these two APIs are answered, so the
        // dialog must open from them alone.
        LocalGateway gateway = new LocalGateway()
                .answer("sdk.getVideoContent", "{\"list\":[{\"id\":\"v1\",\"title\":\"First clip\"}]}")
                .answer("activity.getActivity", "{\"activityId\":\"a1\",\"owned\":345,\"boxCountdown\":0,\"pointCountdown\":30,"
                        + "\"style\":{},\"reportMap\":{}}");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVLiveGiftActivity.class)
                    .putExtra("scene", "scene1").putExtra("activityId", "a1");
            // The controller is not kept, because the test reads the dialog rather than the
            // activity.
            Robolectric.buildActivity(TVLiveGiftActivity.class, intent).setup();
            long deadline = System.currentTimeMillis() + 10000;
            // A created dialog is not enough, so the loop also waits for isShowing.
            while ((ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing())
                    && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                SystemClock.sleep(20);
            }
            // A full second lets the dialog lay out and place its focus before both are checked.
            Frames.idleFor(1000);
            View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            TextView countDown = box.findViewById(R.id.tvvideofun_tv_count_down);
            View open = box.findViewById(R.id.tvvideofun_btn_open);
            assertTrue(InWindow.shows(countDown) && InWindow.shows(open) && open.isFocused());
            // Only the prefix 剩余时间 is checked, since the time after it depends on when the text is
            // read.
            assertTrue(countDown.getText().toString().startsWith("剩余时间"));
            assertTrue(InWindow.place(countDown).bottom <= InWindow.place(open).top);
        } finally {
            gateway.stop();
        }
    }

    /**
     * A logged-in user opens a ready box whose centre reward is a membership: once the reward has played, CENTER on
     * it asks to confirm the account's phone, the title over the message over the two buttons, inside the window.
     */
    @Test
    public void membershipRewardAsksToConfirmThePhone() throws Exception {
        // Serves a minimal Lottie file: 30 fps, frames 0 to 10, 100x100 and no layers. The reward
        // animation therefore lasts 10/30 s, about 333 ms, and draws nothing. Its port goes into
        // box_lottie_02 below.
        HttpServer art = RangedFile.serve("{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":10,\"w\":100,\"h\":100,\"layers\":[]}".getBytes("utf-8"));
        // The account module's login broadcast, as LoginHelperImpl receives it.
        LoginHelperImpl.getJuLoginHelper();
        // The extras mark a successful login for user 42 with session s1; User.clearUser in
        // finally undoes it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST")
                .putExtra("aliyun_account_login_success", true).putExtra("user_id", "42").putExtra("session_id", "s1"));
        // openVideoBox returns three rewards. The first is the membership, and its action carries
        // the masked phone number that the confirm message must repeat.
        LocalGateway gateway = new LocalGateway()
                .answer("sdk.getVideoContent", "{\"list\":[{\"id\":\"v1\",\"title\":\"First clip\"}]}")
                .answer("activity.getActivity", "{\"activityId\":\"a1\",\"owned\":345,\"boxCountdown\":0,\"reportMap\":{},"
                        + "\"style\":{\"box_lottie_02\":\"http://127.0.0.1:" + art.getAddress().getPort() + "/award.json\"}}")
                .answer("activity.openVideoBox", "{\"success\":true,\"list\":[{\"title\":\"VIP\",\"moneyValue\":\"1\",\"moneyUnit\":\"month\","
                        + "\"action\":{\"type\":\"exchangeMembership\",\"mobile\":\"138****0000\"}},{\"title\":\"Coupon\",\"moneyValue\":\"5\"},"
                        + "{\"title\":\"Points\",\"moneyValue\":\"10\"}]}");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVLiveGiftActivity.class)
                    .putExtra("scene", "scene1").putExtra("activityId", "a1");
            Robolectric.buildActivity(TVLiveGiftActivity.class, intent).setup();
            long deadline = System.currentTimeMillis() + 10000;
            while ((ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing())
                    && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                SystemClock.sleep(20);
            }
            Frames.idleFor(1000);
            View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // Clicking open leads to openVideoBox and the reward view, whose animation comes from
            // the local art server.
            box.findViewById(R.id.tvvideofun_btn_open).performClick();
            View reward = box.findViewById(R.id.tvvideofun_lottie_reward);
            deadline = System.currentTimeMillis() + 10000;
            // The deadline is set again because the first wait may have used up most of the
            // earlier one.
            while (!reward.isFocused() && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                SystemClock.sleep(20);
            }
            // The reward takes the focus once it has played; CENTER on it claims.
            assertTrue(reward.isFocused());
            reward.performClick();
            Frames.idleFor(500);
            TextView title = box.findViewById(R.id.zalriria_tv_title);
            TextView message = box.findViewById(R.id.zalriria_tv_message);
            View change = box.findViewById(R.id.zalriria_btn_left);
            View confirm = box.findViewById(R.id.zalriria_btn_right);
            assertTrue(InWindow.shows(title) && InWindow.shows(message) && InWindow.shows(change) && InWindow.shows(confirm));
            // The message must contain the mask exactly as sent, 138****0000, and focus starts on
            // the left button.
            assertTrue(message.getText().toString().contains("138****0000") && change.isFocused());
            assertTrue(InWindow.place(title).bottom <= InWindow.place(message).top);
            assertTrue(InWindow.place(message).bottom <= InWindow.place(change).top);
            // The left button lies wholly to the left of the right one.
            assertTrue(InWindow.place(change).right <= InWindow.place(confirm).left);
        } finally {
            gateway.stop();
            art.stop(0);
            // Clears the login made by the broadcast, so a later test does not start logged in as
            // user 42.
            User.clearUser();
        }
    }

    /**
     * Depth-first search for a visible view whose text equals the given string. A view that is not
     * VISIBLE ends the search of its branch, so text inside a GONE or INVISIBLE parent never
     * counts, even when the child itself is VISIBLE. contentEquals compares the characters of any
     * CharSequence, so styled text matches; a partial match such as 345 inside 1345 does not.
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
