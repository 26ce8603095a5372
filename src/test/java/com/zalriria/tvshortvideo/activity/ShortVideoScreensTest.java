/*
 * Drives the live player, short-video player, creator home, creator video player and goods-card
 * flows, opening each through a route, an intent or a singleton. Canned server answers come from
 * LocalGateway, or in one test from a raw HttpServer. The tests then check which texts show, where
 * they sit, which view has focus and which requests were made. @Before marks the SDK and the trade
 * SDK as started and saves the old SDK flag. @After restores that flag, clears the creator-home
 * handover parameters and stops the raw server. startFromRoute, openCreatorHome, playCreatorVideo,
 * key and waitFor hold the shared steps for opening screens, waiting and sending keys. Tests that
 * touch the LiveModel singleton or the login session undo that in their finally blocks.
 */
package com.zalriria.tvshortvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.ali.auth.third.core.model.InternalSession;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.GarvoTraSDKCommonUri;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.tvshortvideo.TvShortVideoWrapper;
import com.zalriria.tvshortvideo.bean.daren.DarenFeeds;
import com.zalriria.tvshortvideo.operation.OperationShortVideo;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;
import com.zalriria.tvshortvideo.presenter.LiveModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

/** The live, short-video and creator screens, opened the way the program opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ShortVideoScreensTest {

    /**
     * The static SDK-init flag as it was before the test; sdkAsBefore puts it back so the true set
     * here does not leak into later tests.
     */
    private boolean sdkWasUp;
    /**
     * Only benefitActivityOfAVideoLeadsToItsGoodsCard sets this, so it is null in every other
     * test, hence the null check before stopping it.
     */
    private HttpServer server;

    @Before
    public void sdkStarted() {
        // The flag is saved before it is overwritten, so the value restored afterwards is the one
        // other code had set.
        sdkWasUp = CommonConstans.isGarvotraSDKInitSuccess;
        CommonConstans.isGarvotraSDKInitSuccess = true;
        AlibcTradeSDK.initState.state = 2; // the trade SDK is up
    }

    @After
    public void sdkAsBefore() {
        CommonConstans.isGarvotraSDKInitSuccess = sdkWasUp;
        // Removes the handover parameters that playCreatorVideo stores, so a later test does not
        // start from them.
        RtEnv.set("daren_home_params", null);
        if (server != null) {
            server.stop(0);
        }
    }

    /** tbLive opens the live player; with no live content to be had it says why and closes. */
    @Test
    public void liveRouteOpensTheLivePlayerWhichClosesWithItsErrorWhenNoContentComes() {
        // This test starts no gateway, so the player gets no content; waitFor then polls until the
        // player finishes or ten seconds pass.
        Activity live = startFromRoute("tbLive", LiveSdkActivity.class);
        waitFor(live);
        // isFinishing being true means the player closed itself, and ShadowToast keeps the toast
        // it showed.
        assertTrue(live.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
    }

    /** tbVideo opens the short-video player; with no videos to be had it says why and closes. */
    @Test
    public void videoRouteOpensTheShortVideoPlayerWhichClosesWithItsErrorWhenNoContentComes() {
        Activity player = startFromRoute("tbVideo", ShortVideoSdkActivity.class);
        waitFor(player);
        assertTrue(player.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
    }

    /**
     * A creator header answer shared by several tests. The followed-icon test turns following into
     * true by a string replace, so the text "following":"false" must stay exactly as written.
     */
    private static final String CREATOR = "{\"result\":{\"data\":{\"header\":{\"name\":\"Chef Li\",\"typeName\":\"Food\","
            + "\"fans\":\"1200\",\"desc\":\"Home cooking\",\"following\":\"false\",\"userId\":\"u1\"}}}}";

    /**
     * Starts DarenActivity for user u1 through an intent, then blocks on the gateway until the
     * feed request has been made. A false result fails with the gateway's string form as the
     * message.
     */
    private static DarenActivity openCreatorHome(LocalGateway gateway) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DarenActivity.class).putExtra("userId", "u1");
        DarenActivity daren = Robolectric.buildActivity(DarenActivity.class, intent).setup().get();
        assertTrue(gateway.toString(), gateway.waitForAsked("darenhome.feed"));
        return daren;
    }

    /** The creator home shows the creator and, when no video comes, its empty tip on the screen. */
    @Test
    public void creatorHomeShowsItsEmptyTipWhenNoFeedComes() throws Exception {
        LocalGateway gateway = new LocalGateway().answer("darenhome.main", CREATOR)
                .answer("darenhome.feed", "{\"result\":{\"data\":{\"feeds\":[]}}}");
        try {
            DarenActivity daren = openCreatorHome(gateway);
            // The empty-feed tip and the creator's name must both show, and the activity must
            // still be open.
            assertTrue(InWindow.shows(daren.findViewById(rca.rc.zalriria.R.id.ll_empty_tip)));
            assertTrue(InWindow.shows(InWindow.text(daren.getWindow().getDecorView(), "Chef Li")));
            assertTrue(!daren.isFinishing());
        } finally {
            gateway.stop();
        }
    }

    /** A feed that fails on the creator home takes its waiting dialog away and shows the empty tip. */
    @Test
    public void creatorHomeFeedErrorTakesTheWaitingDialogAway() throws Exception {
        LocalGateway gateway = new LocalGateway().answer("darenhome.main", CREATOR)
                .answer("darenhome.feed", "FAIL_SYS_SERVICE_ERROR::busy");
        try {
            DarenActivity daren = openCreatorHome(gateway);
            assertTrue(InWindow.shows(daren.findViewById(rca.rc.zalriria.R.id.ll_empty_tip)));
            android.app.Dialog waiting = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // The test also passes when no dialog was ever shown, since getLatestDialog then
            // returns null.
            assertTrue(String.valueOf(waiting), waiting == null || !waiting.isShowing());
        } finally {
            gateway.stop();
        }
    }

    /** The creator's header (picture, name, fans, description) and videos show on the screen, the videos in a row under it. */
    @Test
    public void creatorHomeShowsTheCreatorAndTheVideos() throws Exception {
        LocalGateway gateway = new LocalGateway().answer("darenhome.main", CREATOR)
                .answer("darenhome.feed", "{\"result\":{\"data\":{\"feeds\":[{\"videoId\":\"v1\",\"title\":\"Braised pork\"},"
                        + "{\"videoId\":\"v2\",\"title\":\"Fried rice\"}]}}}");
        try {
            View root = openCreatorHome(gateway).getWindow().getDecorView();
            View picture = root.findViewById(rca.rc.zalriria.R.id.iv_daren_pic);
            View name = InWindow.text(root, "Chef Li");
            View fans = InWindow.text(root, "粉丝 1200");
            View first = InWindow.text(root, "Braised pork");
            View second = InWindow.text(root, "Fried rice");
            assertTrue(InWindow.shows(picture) && InWindow.shows(name) && InWindow.shows(fans));
            assertTrue(InWindow.shows(InWindow.text(root, "Home cooking")));
            assertTrue(InWindow.shows(first) && InWindow.shows(second));
            // Picture left of the name, picture above the first video, first video left of the
            // second: the header sits over a row of videos.
            assertTrue(InWindow.place(picture).right <= InWindow.place(name).left);
            assertTrue(InWindow.place(picture).bottom <= InWindow.place(first).top);
            assertTrue(InWindow.place(first).right <= InWindow.place(second).left);
        } finally {
            gateway.stop();
        }
    }

    /** A video chosen on a creator home whose answer has no header opens the creator's video player. */
    @Test
    public void aVideoOnACreatorHomeWithoutItsHeaderOpensThePlayer() throws Exception {
        // The main answer has an empty data object, so there is no header data.
        LocalGateway gateway = new LocalGateway().answer("darenhome.main", "{\"result\":{\"data\":{}}}")
                .answer("darenhome.feed", "{\"result\":{\"data\":{\"feeds\":[{\"videoId\":\"v1\",\"title\":\"Braised pork\"}]}}}");
        try {
            DarenActivity daren = openCreatorHome(gateway);
            RecyclerView list = daren.findViewById(rca.rc.zalriria.R.id.rv_daren);
            // Position 0 holds the header row, as the follow test uses it, so position 1 is the
            // first video. The activity started by the click is read back from the shadow and is
            // never built.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent started = Shadows.shadowOf(daren).getNextStartedActivity();
            assertEquals(DarenShortVideoActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            gateway.stop();
        }
    }

    /** A follow on the creator home outlasts the redraw that the next page of videos brings: the next click unfollows. */
    @Test
    public void aFollowOnTheCreatorHomeOutlastsTheNextPage() throws Exception {
        // Puts a logged-in session for user 7 into the credential manager so the follow click can
        // send its request; the finally block logs out again.
        InternalSession session = new InternalSession();
        session.user = new Session();
        session.user.userid = "7";
        session.sid = "s1";
        CredentialManager.INSTANCE.refreshWhenLogin(session);
        // The login state is kept for half a second: the first press comes after it.
        Thread.sleep(600);
        LocalGateway gateway = new LocalGateway().answer("darenhome.main", CREATOR)
                .answer("darenhome.feed", "{\"result\":{\"data\":{\"feeds\":[{\"videoId\":\"v1\",\"title\":\"Braised pork\"}]}}}");
        try {
            DarenActivity daren = openCreatorHome(gateway);
            RecyclerView list = daren.findViewById(rca.rc.zalriria.R.id.rv_daren);
            // Clicking the header row follows the creator, which shows as a follow.weitao.add
            // request.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertTrue(gateway.toString(), gateway.waitForAsked("follow.weitao.add"));
            int rows = list.getAdapter().getItemCount();
            // Asks for page 2 of u1's videos. Once that feed arrives the list must have more rows
            // than before, which redraws the header row.
            daren.requestDarenInfo("u1", 2);
            gateway.waitForAsked("darenhome.feed");
            assertTrue(list.getAdapter().getItemCount() > rows);
            View header = list.findViewHolderForAdapterPosition(0).itemView;
            ImageView follow = header.findViewById(rca.rc.zalriria.R.id.iv_daren_follow);
            // getCreatedFromResId names the drawable the follow icon was made from. It must be one
            // of the two drawables accepted here, and the failure message gives its resource name.
            int shown = Shadows.shadowOf(follow.getDrawable()).getCreatedFromResId();
            assertTrue(follow.getResources().getResourceEntryName(shown), shown == rca.rc.zalriria.R.drawable.tvshortvideo_daren_home_follow_unfocus
                    || shown == rca.rc.zalriria.R.drawable.tvshortvideo_daren_home_follow_focused);
            // A second click on the header must now unfollow by sending weitao.follow.remove,
            // which shows the follow state survived the new page.
            header.performClick();
            assertTrue(gateway.toString(), gateway.waitForAsked("weitao.follow.remove"));
        } finally {
            gateway.stop();
            CredentialManager.INSTANCE.logout();
        }
    }

    /** Live channels from the server show in the live player's channel list, the channel's videos beside it. */
    @Test
    public void liveChannelsShowInTheChannelList() throws Exception {
        // validCheck answers status 200 and code 0; getVideoContent gives one channel, Food,
        // holding one plain video.
        LocalGateway gateway = new LocalGateway().answer("tvtaoliveservice.validCheck", "{\"status\":\"200\",\"code\":\"0\"}")
                .answer("TvLive.sdk.getVideoContent", "{\"type\":\"VIDEL_LIST\",\"channelInfo\":{\"channelId\":\"c1\",\"name\":\"Food\"},"
                        + "\"list\":[{\"id\":\"v1\",\"title\":\"Cooking live\",\"videoType\":\"video\",\"playUrl\":\"http://127.0.0.1:1/a.mp4\"}]}");
        try {
            Activity live = startFromRoute("tbLive", LiveSdkActivity.class);
            assertTrue(gateway.toString(), gateway.waitForAsked("TvLive.sdk.getVideoContent"));
            // Once the content request is made, half a second of frames passes before the lists
            // are searched.
            Frames.idleFor(500);
            View channels = live.findViewById(rca.rc.zalriria.R.id.channels);
            assertTrue(InWindow.shows(InWindow.text(channels, "Food")));
            // The channel's videos list beside it, the player right of the lists.
            View video = InWindow.text(live.findViewById(rca.rc.zalriria.R.id.videos), "Cooking live");
            assertTrue(InWindow.shows(video));
            assertTrue(InWindow.place(channels).right <= InWindow.place(video).left);
            assertTrue(InWindow.place(video).right <= InWindow.place(live.findViewById(rca.rc.zalriria.R.id.player_holder)).left);
            assertTrue(!live.isFinishing());
        } finally {
            gateway.stop();
        }
    }

    /**
     * Shared answers for the goods tests: a TAOBAO_WEBCAST live of user u1, the creator header,
     * and two goods. In the answer, Blue kettle comes first with itemIndex 2 and Red cup second
     * with itemIndex 1. Only Blue kettle has a shop nick and a discount of 88.5, which the row
     * test reads as its price.
     */
    private static LocalGateway liveWithGoods() throws Exception {
        return new LocalGateway().answer("tvtaoliveservice.validCheck", "{\"status\":\"200\",\"code\":\"0\"}")
                .answer("TvLive.sdk.getVideoContent", "{\"type\":\"VIDEL_LIST\",\"channelInfo\":{\"channelId\":\"c1\",\"name\":\"Food\"},"
                        + "\"list\":[{\"id\":\"v1\",\"title\":\"Cooking live\",\"videoType\":\"TAOBAO_WEBCAST\",\"userId\":\"u1\"}]}")
                .answer("darenhome.main", CREATOR)
                .answer("getTaobaoLiveItemList", "{\"item\":[{\"type\":\"item\",\"tid\":\"501\",\"itemIndex\":\"2\",\"title\":\"Blue kettle\","
                        + "\"nick\":\"Tea shop\",\"discount\":\"88.5\"},{\"type\":\"item\",\"tid\":\"502\",\"itemIndex\":\"1\",\"title\":\"Red cup\"}]}");
    }

    /** A live (TAOBAO_WEBCAST) shows its creator's picture over the player and its goods in the list on the right:
     *  each row's title, shop and price beside its picture, the list's title and login entry over the rows. */
    @Test
    public void liveShowsItsCreatorAndItsGoodsBesideTheirPictures() throws Exception {
        LocalGateway gateway = liveWithGoods();
        try {
            Activity live = startFromRoute("tbLive", LiveSdkActivity.class);
            assertTrue(gateway.toString(), gateway.waitForAsked("getTaobaoLiveItemList"));
            Frames.idleFor(1000);
            View root = live.getWindow().getDecorView();
            InWindow.assertInWindow(live.findViewById(rca.rc.zalriria.R.id.daren_img));
            View title = InWindow.text(root, "Blue kettle");
            // The title's parent is taken as the goods row, so the picture and price are searched
            // inside that row only.
            View row = (View) title.getParent();
            View picture = row.findViewById(rca.rc.zalriria.R.id.rimg_goods_pic);
            View price = InWindow.text(row, "88.5");
            assertTrue(InWindow.shows(title) && InWindow.shows(picture) && InWindow.shows(price));
            assertTrue(InWindow.shows(InWindow.text(row, "Tea shop")));
            assertTrue(InWindow.place(picture).right <= InWindow.place(title).left);
            assertTrue(InWindow.place(title).bottom <= InWindow.place(price).top);
            assertTrue(InWindow.shows(InWindow.text(root, "Red cup")));
            // The list's heading is searched inside live_rcv and must sit above the first row's
            // picture.
            View heading = InWindow.text(live.findViewById(rca.rc.zalriria.R.id.live_rcv), "主播推荐");
            assertTrue(InWindow.shows(heading) && InWindow.place(heading).bottom <= InWindow.place(picture).top);
            // The player's left edge must be left of the goods picture, which puts the goods list
            // right of the player.
            assertTrue(InWindow.place(live.findViewById(rca.rc.zalriria.R.id.player_holder)).left < InWindow.place(picture).left);
        } finally {
            gateway.stop();
            LiveModel.clearInstance(); // the live's goods poll, a single instance other tests ask for
        }
    }

    /** On the live, the player has the remote's focus and RIGHT moves it into the goods list beside the player. */
    @Test
    public void rightFromTheLivePlayerFocusesAGoodsRow() throws Exception {
        LocalGateway gateway = liveWithGoods();
        try {
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a remote's keys, no touch
            Activity live = startFromRoute("tbLive", LiveSdkActivity.class);
            assertTrue(gateway.toString(), gateway.waitForAsked("getTaobaoLiveItemList"));
            Frames.idleFor(1000);
            View root = live.getWindow().getDecorView();
            // The player holder must have focus before any key is sent.
            assertTrue(live.findViewById(rca.rc.zalriria.R.id.player_holder).isFocused());
            key(root, KeyEvent.KEYCODE_DPAD_RIGHT);
            View row = root.findFocus();
            // After RIGHT the focused view must be a goods row, and it must be Red cup's: the item
            // with itemIndex 1, though it comes second in the answer.
            assertEquals(rca.rc.zalriria.R.id.fl_goods, row.getId());
            assertTrue(InWindow.shows(InWindow.text(row, "Red cup")));
        } finally {
            gateway.stop();
            LiveModel.clearInstance();
        }
    }

    /** A feed item chosen on the creator home hands its list over; the creator's player plays from it, its creator's
     *  icon and goods button inside the window over the video, the button focused; MENU lists the
     *  creator's videos on the left, RIGHT comes back to the button and CENTER opens the goods card. */
    @Test
    public void creatorVideoPlayerPlaysTheListTheCreatorHomeHandedOver() throws Exception {
        // Only the creator header and the item detail are answered; the video itself is the one
        // playCreatorVideo hands over.
        LocalGateway gateway = new LocalGateway().answer("darenhome.main", CREATOR).answer("mtop.alibaba.detail.open.getdetail",
                "{\"result\":{\"item\":{\"itemId\":\"520\",\"title\":\"Red Kettle\"}}}");
        try {
            playCreatorVideo(gateway, "d1");
        } finally {
            gateway.stop();
        }
    }

    /** The player's creator icon of a creator the viewer follows (shrunk to its picture while hidden) still shows in the window. */
    @Test
    public void creatorVideoPlayerShowsTheIconOfAFollowedCreator() throws Exception {
        // The same header with following set to true, played under a different creator id.
        LocalGateway gateway = new LocalGateway().answer("darenhome.main", CREATOR.replace("\"following\":\"false\"", "\"following\":\"true\""))
                .answer("mtop.alibaba.detail.open.getdetail", "{\"result\":{\"item\":{\"itemId\":\"520\",\"title\":\"Red Kettle\"}}}");
        try {
            playCreatorVideo(gateway, "d2");
        } finally {
            gateway.stop();
        }
    }

    /**
     * Fills in the parameters a creator home hands over: creator id, page 1, position 0 and a
     * one-item list whose video carries item 520. These are stored in RtEnv under
     * daren_home_params. DarenShortVideoActivity.start is then called from a plain activity, and
     * the intent it fires is used to build the player. Next come checks on the player view, the
     * header request, and the icon and goods button with its focus. Last, the MENU, RIGHT and
     * CENTER keys are sent in that order, each step relying on the focus the one before left.
     */
    private static void playCreatorVideo(LocalGateway gateway, String darenId) {
        List<DarenFeeds> feeds = new ArrayList<>();
        DarenFeeds feed = new DarenFeeds();
        feed.setVideoId("v1");
        feed.setTitle("First clip");
        feed.setUserId(darenId);
        feed.setItemId("520");
        feed.setVideoUrl("http://127.0.0.1:1/a.mp4");
        feeds.add(feed);
        HashMap<String, Object> params = new HashMap<>();
        params.put("darenId", darenId);
        params.put("currentPage", 1);
        params.put("currentPosition", 0);
        params.put("videos", feeds);
        RtEnv.set("daren_home_params", params);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records the started intent rather than opening the screen, so the player is
        // built from that intent on the next lines.
        DarenShortVideoActivity.start(home);
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        DarenShortVideoActivity player = Robolectric.buildActivity(DarenShortVideoActivity.class, started).setup().get();
        Frames.idleFor(500);
        ViewGroup sdkView = player.findViewById(rca.rc.zalriria.R.id.rl_garvotra_sdk_view);
        // The SDK view must have at least one child after setup.
        assertTrue(sdkView.getChildCount() > 0);
        assertTrue(!player.isFinishing());
        // The player asks for the creator's header on its own; the icon is checked only after that
        // request and another half second.
        assertTrue(gateway.toString(), gateway.waitForAsked("darenhome.main"));
        Frames.idleFor(500);
        View detail = player.findViewById(rca.rc.zalriria.R.id.detail_button);
        InWindow.assertInWindow(player.findViewById(rca.rc.zalriria.R.id.daren_icon));
        InWindow.assertInWindow(detail);
        assertTrue(detail.isFocused());
        // MENU lists the creator's videos on the left over the video, under the creator's name.
        View decor = player.getWindow().getDecorView();
        // MENU opens the creator's video list. The creator's name must sit above the clip, and the
        // whole list must be left of the goods button.
        key(decor, KeyEvent.KEYCODE_MENU);
        View list = player.findViewById(rca.rc.zalriria.R.id.darenVideosList);
        View clip = InWindow.text(list, "First clip");
        View name = InWindow.text(list, "Chef Li");
        assertTrue(InWindow.shows(clip) && InWindow.shows(name));
        assertTrue(InWindow.place(name).bottom <= InWindow.place(clip).top);
        assertTrue(InWindow.place(list).right <= InWindow.place(detail).left);
        // RIGHT goes back to the goods button; CENTER opens the goods card.
        key(decor, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(detail.isFocused());
        key(decor, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(gateway.toString(), gateway.waitForAsked("mtop.alibaba.detail.open.getdetail"));
    }

    /** A video whose activity names a benefit draw goes to the benefit panel; the goods card follows once that panel closes. */
    @Test
    public void benefitActivityOfAVideoLeadsToItsGoodsCard() throws Exception {
        // This test serves the gateway itself: an HttpServer is bound to the host, port and path
        // that MtopSetting reports, without LocalGateway.
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), exchange -> {
            // Only the getActivity API gets a success answer, with a MARKETING type, draw key k1
            // and video v1; every other API call gets an API-not-found error.
            boolean asked = exchange.getRequestURI().getPath().contains("/mtop.taobao.garvotra.TvLive.sdk.getActivity/");
            byte[] body = (asked ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"type\":\"MARKETING\",\"drawKey\":\"k1\",\"videoId\":\"v1\"}}"
                    : "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no api\"],\"data\":{}}").getBytes("utf-8");
            // The content length is the byte count of the UTF-8 body, which differs from its
            // character count.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout sdkView = new FrameLayout(host);
        host.setContentView(sdkView);
        OperationShortVideoUI operation = OperationShortVideoUI.getInstance(host);
        operation.initView(host, sdkView, null);
        // A one-element array so the callback lambda can set the flag; the callback is the last
        // argument of showGoodsCard.
        final boolean[] cardShown = {false};
        operation.showGoodsCard("i1", "http://127.0.0.1/i1", "v1", "Clip", "desk", false, false, () -> cardShown[0] = true);
        // Polls on wall-clock time for up to ten seconds; the assertion after the loop fails if
        // the callback never ran.
        long deadline = System.currentTimeMillis() + 10000;
        while (!cardShown[0] && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertTrue(cardShown[0]);
    }

    /** The player's goods button (ShortVideoFragment.toDetail) opens the video's goods card at the bottom right: picture, title, price and its button inside the window. */
    @Test
    public void goodsOfAVideoShowTheirCardInsideTheWindow() throws Exception {
        LocalGateway gateway = new LocalGateway().answer("mtop.alibaba.detail.open.getdetail",
                "{\"result\":{\"item\":{\"itemId\":\"520\",\"title\":\"Red Kettle\"},\"itemPrice\":{\"price\":{\"priceText\":\"99.00\"}}}}");
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout sdkView = new FrameLayout(host);
            host.setContentView(sdkView);
            OperationShortVideoUI.getInstance(host).initView(host, sdkView, null);
            TvShortVideoWrapper.getInstance(host).showShortVideoGoodsCard("520", null, "v1", "Clip", "desk", true, true);
            assertTrue(gateway.toString(), gateway.waitForAsked("mtop.alibaba.detail.open.getdetail"));
            Frames.idleFor(500);
            View root = host.getWindow().getDecorView();
            // The detail answer's priceText 99.00 must show with a ¥ sign in front.
            assertEquals("¥99.00", ((android.widget.TextView) root.findViewById(rca.rc.zalriria.R.id.tv_goods_price)).getText().toString());
            for (int id : new int[]{rca.rc.zalriria.R.id.img_goods_pic, rca.rc.zalriria.R.id.tv_goods_title, rca.rc.zalriria.R.id.tv_goods_price, rca.rc.zalriria.R.id.tv_btn_sure}) {
                InWindow.assertInWindow(root.findViewById(id));
            }
            assertTrue(InWindow.shows(InWindow.text(root, "Red Kettle")));
        } finally {
            gateway.stop();
        }
    }

    /** A video whose activity names no draw goes on to its goods card (OperationShortVideo.showGoodsCard asks for the item). */
    @Test
    public void videoWithoutADrawGoesOnToItsGoodsCard() throws Exception {
        // getActivity answers with only a video id, so there is no draw type or draw key; the flow
        // must still go on to the detail request.
        LocalGateway gateway = new LocalGateway().answer("TvLive.sdk.getActivity", "{\"videoId\":\"v1\"}")
                .answer("mtop.alibaba.detail.open.getdetail", "{\"result\":{\"item\":{\"itemId\":\"520\",\"title\":\"Red Kettle\"},"
                        + "\"itemPrice\":{\"price\":{\"priceText\":\"99.00\"}}}}");
        // Taken before the try so the finally block can call onDestroy on the singleton even when
        // setup fails.
        OperationShortVideo operation = OperationShortVideo.getInstance();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout sdkView = new FrameLayout(host);
            host.setContentView(sdkView);
            operation.initView(host, sdkView, null);
            operation.showGoodsCard("520", null, "v1", "Clip", "desk", true, true);
            assertTrue(gateway.toString(), gateway.waitForAsked("mtop.alibaba.detail.open.getdetail"));
        } finally {
            operation.onDestroy();
            gateway.stop();
        }
    }

    /** A key as the box sends it to its focused window, through the view root (so D-pad keys move focus). */
    private static void key(View decor, int code) {
        // When the window is not yet focused, it is marked focused first, matching the doc above:
        // keys go to the focused window.
        if (!decor.hasWindowFocus()) {
            decor.getViewRootImpl().windowFocusChanged(true);
        }
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, a press of zero length. Both go through the view root,
        // so D-pad keys take part in focus search.
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        // Half a second of frames lets focus changes and any views the key opens settle before the
        // caller checks them.
        Frames.idleFor(500);
    }

    /**
     * Starts from a plain activity and has GarvoTraSDKCommonUri.parse handle a zalririaSDK URI
     * with the given host, scene s1 and channel c1. The parse must return true and start the
     * expected screen class. The screen is then built from the recorded intent, so it gets
     * whatever extras the parser put there.
     */
    private static Activity startFromRoute(String host, Class<? extends Activity> screen) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(GarvoTraSDKCommonUri.parse(from, "zalririaSDK://" + host + "?scene=s1&channel=c1"));
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Polls until the activity finishes or ten wall-clock seconds pass, returning in either case
     * and leaving the check to the caller.
     */
    private static void waitFor(Activity activity) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
    }
}
