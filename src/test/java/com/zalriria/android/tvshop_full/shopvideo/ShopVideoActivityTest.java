/*
 * Tests for the shop page, run against a local HttpServer that each test starts on the host, port
 * and path of the configured mtop gateway. The server appends every request, URL-decoded as its
 * URI plus body, to the shared `asked` log. It answers shop.getHomePage calls with the current
 * `page` JSON and every other call with a 503 busy failure. Each test drives the page or a lone
 * ShopActionView, then polls the looper against a 20 s deadline until `asked` or the window shows
 * what it waits for. It then checks the request parameters, how many unfollows were sent, or where
 * views sit in the window.
 */
package com.zalriria.android.tvshop_full.shopvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.ali.auth.third.core.model.InternalSession;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvshop_full.shopvideo.bean.HeaderBean;
import com.zalriria.android.tvshop_full.shopvideo.bean.HeaderButtonStyleBean;
import com.zalriria.android.tvshop_full.shopvideo.bean.HeaderShopInfo;
import com.zalriria.android.tvshop_full.shopvideo.view.ShopActionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

/** The shop link opens the shop page, which asks the gateway for that shop's home page and shows its bar, goods and video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ShopVideoActivityTest {

    /**
     * The home page as the gateway returns it: shop 200 of seller 100, a header with the shop name
     * and one navigation entry, one three-column container holding a single good card, and one
     * video. The live test rewrites the video entry by replacing the exact substring
     * "title":"Kettle video", so that text must stay as written.
     */
    private static final String PAGE = "{\"shopId\":\"200\",\"sellerId\":\"100\",\"header\":{\"maininfo\":{\"hasLogo\":\"shoplogo\","
            + "\"shopInfo\":{\"shopName\":\"Kettle House\"}},\"navigations\":[{\"title\":\"All goods\",\"hasLogo\":\"false\"}]},"
            + "\"container\":[{\"type\":\"container-threeColumn\",\"items\":[{\"type\":\"good_card\",\"style\":{\"height\":300},"
            + "\"goodName\":\"Kettle\",\"goodPrice\":\"59.00\"}]}],\"videoList\":[{\"id\":\"v1\",\"title\":\"Kettle video\"}]}";

    private HttpServer server;
    /**
     * The data each home-page answer carries; a test may replace it before it builds the activity,
     * and the handler reads it on each request.
     */
    private String page = PAGE;
    /**
     * Written by the server's handler thread and read by the test thread, hence atomic; it starts
     * as "" so contains() checks work before any request arrives.
     */
    private final AtomicReference<String> asked = new AtomicReference<>("");

    @Before
    public void startGateway() throws IOException {
        // The static SDK-ready flag is set for each test and cleared in @After so it does not
        // carry over into other test classes.
        CommonConstans.isGarvotraSDKInitSuccess = true;
        // Reading the address from MtopSetting makes the app's gateway calls land on this server;
        // create throws IOException if that port is already bound.
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        // A backlog of 0 asks HttpServer for the system default.
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        // The handler runs on the server's thread, not the test thread, which is why the tests
        // sleep between looper runs.
        server.createContext(gateway.getPath(), exchange -> {
            // The URI carries the API name and the body carries the parameters; joining them lets
            // one contains() search both.
            String body = exchange.getRequestURI() + "\n" + new String(exchange.getRequestBody().readAllBytes(), "utf-8");
            // Decoding lets tests look for plain JSON such as "shopId":"200"; each request is
            // appended after a newline, e.g. "" becomes "\n/path...\nbody".
            asked.accumulateAndGet(java.net.URLDecoder.decode(body, "utf-8"), (all, one) -> all + "\n" + one);
            // The shop's home page answers; any other call finds the gateway busy.
            boolean home = body.contains("shop.getHomePage");
            // The envelope is {"ret":["SUCCESS::ok"],"data":page} for the home page and
            // {"ret":["FAIL_SYS_SERVICE_UNAVAILABLE::busy"],"data":{}} for anything else.
            byte[] answer = ("{\"ret\":[\"" + (home ? "SUCCESS::ok" : "FAIL_SYS_SERVICE_UNAVAILABLE::busy") + "\"],\"data\":" + (home ? page : "{}") + "}").getBytes("utf-8");
            // The length is taken from the UTF-8 bytes rather than the string, so non-ASCII text
            // in the page is not cut short.
            exchange.sendResponseHeaders(home ? 200 : 503, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopGateway() {
        // A delay of 0 stops at once without waiting for open exchanges, which frees the port for
        // the next test.
        server.stop(0);
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    /** A live video that plays shows its live tag over the video: the tag's moving white bars, and 直播中 beside them (before, the bars sat over the text). */
    @Test
    public void playingLiveVideoShowsItsLiveTag() {
        // Port 1 is never fetched; the shadow player serves the metadata registered below for this
        // data source.
        String url = "http://127.0.0.1:1/live.m3u8";
        // A 30000 ms duration with a preparation delay of 0 lets the shadow player prepare and
        // play the URL straight away.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Turns the single video into a live one with a play URL; the replace does nothing if the
        // title text in PAGE changes.
        page = PAGE.replace("\"title\":\"Kettle video\"", "\"title\":\"Kettle live\",\"videoType\":\"TYPE_LIVE\",\"playUrl\":\"" + url + "\"");
        // The same extras the shop link puts on its intent, as checked in the next test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopVideoActivity.class).putExtra("shopId", "200").putExtra("sellerId", "100");
        // setup() carries the activity through create, start, resume and visible before its decor
        // view is read.
        View root = Robolectric.buildActivity(ShopVideoActivity.class, intent).setup().get().getWindow().getDecorView();
        // Each pass idles the looper, then sleeps 20 ms so the server thread can answer; the loop
        // gives up after 20 s and the assertions report the failure.
        long deadline = System.currentTimeMillis() + 20000;
        while (InWindow.text(root, "直播中") == null && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        // One more idle after the text appears lets layout settle before positions are read.
        Frames.idleFor(100);
        TextView live = InWindow.text(root, "直播中");
        View bars = root.findViewById(R.id.live_anim_view);
        assertTrue(InWindow.shows(live) && InWindow.shows(bars));
        // The bars' right edge must not pass the text's left edge, so the two sit side by side and
        // do not overlap.
        assertTrue(InWindow.place(bars).right <= InWindow.place(live).left);
        // The tag must lie entirely inside the video area.
        assertTrue(InWindow.place(root.findViewById(R.id.tv_video_rv)).contains(InWindow.place(live)));
        // A one-element array lets the anonymous Canvas write a value that the test then reads.
        final int[] colour = {0};
        // The subclass records the paint colour of the last drawRoundRect call instead of drawing;
        // if the bars never draw a rounded rect, colour stays 0 and the WHITE check fails.
        bars.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                colour[0] = paint.getColor();
            }
        });
        assertEquals(Color.WHITE, colour[0]);
    }

    @Test
    public void shopLinkOpensTheShopPageWhichShowsItsHomePageInTheWindow() {
        Application app = RuntimeEnvironment.getApplication();
        // parse returns true for a shop link it handled and starts the activity on the
        // application.
        assertTrue(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://shop?sellerId=100&shopId=200"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ShopVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("200", started.getStringExtra("shopId"));

        // The page is built from the very intent the link started, so the extras the link put on
        // it are the ones used.
        View root = Robolectric.buildActivity(ShopVideoActivity.class, started).setup().get().getWindow().getDecorView();
        long deadline = System.currentTimeMillis() + 20000;
        // The loop breaks at the deadline instead of failing, so the assertions below can print
        // the whole request log as their message.
        while (!asked.get().contains("shop.getHomePage")) {
            if (System.currentTimeMillis() > deadline) break;
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertTrue(asked.get(), asked.get().contains("mtop.taobao.garvotra.shop.getHomePage"));
        // These match the decoded JSON parameters, so the page forwarded both ids from its extras.
        assertTrue(asked.get(), asked.get().contains("\"shopId\":\"200\""));
        assertTrue(asked.get(), asked.get().contains("\"sellerId\":\"100\""));
        // Reuses the deadline from the first wait, so both waits share one 20 s budget.
        while (InWindow.text(root, "Kettle") == null && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        // A longer idle gives the goods list and the video area time to lay out after the first
        // text appears.
        Frames.idleFor(500);

        TextView shop = InWindow.text(root, "Kettle House");
        TextView kettle = InWindow.text(root, "Kettle");
        View video = root.findViewById(R.id.tv_video_rv);
        InWindow.assertInWindow(shop);
        InWindow.assertInWindow(kettle);
        InWindow.assertInWindow(video);
        assertTrue(InWindow.shows(kettle) && InWindow.shows(video));
        // The shop name sits above the goods, and the goods sit left of the video.
        assertTrue(InWindow.place(shop).bottom <= InWindow.place(kettle).top);
        assertTrue(InWindow.place(kettle).right <= InWindow.place(video).left);
    }

    /** An unfollow on the shop top that the gateway refuses leaves the shop followed: the next click unfollows again. */
    @Test
    public void refusedUnfollowOnTheShopTopLeavesTheShopFollowed() throws Exception {
        // A signed-in session for user 7; it is logged out in finally so no later test starts
        // signed in.
        InternalSession session = new InternalSession();
        session.user = new Session();
        session.user.userid = "7";
        session.sid = "s1";
        CredentialManager.INSTANCE.refreshWhenLogin(session);
        // A bare FragmentActivity hosts the view alone, so only the shop top's follow path runs.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        try {
            // Paired with detach in finally.
            ShopVideoManager.initSDKDelegate(activity);
            ShopActionView top = new ShopActionView(activity);
            top.setShopVideoHelper(new ShopVideoHelper(activity));
            activity.setContentView(top);
            HeaderBean header = new HeaderBean();
            // isFollow "true" makes the follow button act as an unfollow.
            header.setShopInfo(JSON.parseObject("{\"shopId\":\"200\",\"sellerId\":\"100\",\"isFollow\":\"true\"}", HeaderShopInfo.class));
            header.setFollowBtn(new HeaderButtonStyleBean());
            header.setUnfollowBtn(new HeaderButtonStyleBean());
            header.setShareBtn(new HeaderButtonStyleBean());
            top.setHeaderBean(header);
            View follow = top.findViewById(R.id.tv_anim_icon_follow);
            // The login state and the last press are each kept for half a second: the first press comes after both.
            Thread.sleep(600);
            // The gateway answers 503 to the unfollow; the second click proves the view still
            // treats the shop as followed.
            follow.performClick();
            awaitFollowCall(1);
            follow.performClick();
            awaitFollowCall(2);
            // A follow request would mean the refused unfollow had flipped the view to unfollowed.
            assertFalse(asked.get(), asked.get().contains("autoFollowShop"));
            // Splitting on the API name counts its occurrences, e.g. "a X b X c" splits into 3
            // parts, giving 2 unfollows.
            assertEquals(asked.get(), 2, asked.get().split("weitao.follow.remove/").length - 1);
        } finally {
            // Runs even when an assertion fails, so the manager and login do not leak into other
            // tests.
            ShopVideoManager.getInstance().detach(activity);
            CredentialManager.INSTANCE.logout();
        }
    }

    /** Runs the looper until the gateway was asked to follow or asked the given number of unfollows, then 600 ms more. */
    private void awaitFollowCall(int unfollows) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        // Stops early on a follow request, because once one is sent the unfollow count can never
        // reach its target.
        while (!asked.get().contains("autoFollowShop") && asked.get().split("weitao.follow.remove/").length - 1 < unfollows
                && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            Thread.sleep(20);
        }
        // Twelve rounds of a 50 ms idle and a 50 ms sleep add about 600 ms, more than the
        // half-second press guard, so the next click is not dropped.
        for (int i = 0; i < 12; i++) {
            Frames.idleFor(50);
            Thread.sleep(50);
        }
    }
}
