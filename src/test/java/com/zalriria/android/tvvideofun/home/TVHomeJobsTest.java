/*
 * Tests the SDK shopping home from its launch link through to what it lays out, and the
 * transparent auto-jump that forwards its extras to it. Each launch test starts from a plain
 * Activity, captures the intent the link or route would start through Robolectric's shadow, and
 * builds the target activity from that intent so it gets the same extras as a real launch.
 * Network-backed tests answer named APIs through a LocalGateway and wait until each request has
 * been asked for before checking placement on screen. The static SDK-ready flag is saved before
 * each test and restored after it, since tests share it.
 */
package com.zalriria.android.tvvideofun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.GarvoTraSDKCommonUri;
import com.zalriria.android.tvvideofun.home.transparent.TVAutoJumpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

/** The SDK shopping home and the auto-jump into it, opened the way the program opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TVHomeJobsTest {

    /**
     * Holds the SDK-ready flag as it was before the test, so sdkAsBefore can put it back and no
     * test leaks its value into the next one.
     */
    private boolean sdkWasUp;

    @Before
    public void sdkStarted() {
        // Saved before the overwrite below, so the restore in sdkAsBefore gets the earlier value
        // and not the forced true.
        sdkWasUp = CommonConstans.isGarvotraSDKInitSuccess;
        CommonConstans.isGarvotraSDKInitSuccess = true;
        AlibcTradeSDK.initState.state = 2; // the trade SDK is up
    }

    @After
    public void sdkAsBefore() {
        // Needed by homeClosesWhenTheSdkIsNotUp, which sets the flag to false; without this a
        // later test would see a closed home.
        CommonConstans.isGarvotraSDKInitSuccess = sdkWasUp;
    }

    /** zalririaSDK://main opens the shopping home: its market view and nav, waiting for the home page. */
    @Test
    public void mainLinkOpensTheHomeWithItsMarketView() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // parse returns true once it has handled the link; the resulting start is recorded on the
        // shadow of from rather than run.
        assertTrue(GarvoTraSDKCommonUri.parse(from, "zalririaSDK://main?scene=s1"));
        // getNextStartedActivity takes the recorded intent off the shadow's queue, so a second
        // call would not return it again.
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(TVHomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isSdkHome", false));

        // setup drives the home through create, start and resume with the captured intent as its
        // launch intent.
        TVHomeActivity home = Robolectric.buildActivity(TVHomeActivity.class, started).setup().get();
        // Moves the clock 500 ms so work posted during setup has run before the view tree is
        // searched.
        Frames.idleFor(500);
        // The home fragment holds the market view with its nav, waiting for the server's home page.
        assertTrue(holds(home.getWindow().getDecorView(), TVMarketView.class));
        assertTrue(holds(home.getWindow().getDecorView(), com.zalriria.android.tvvideokit.nav.TVNavView.class));
        assertFalse(home.isFinishing());
    }

    /**
     * Tab color fields shared by every tab in the JSON answers below; it has no leading comma, so
     * each use puts one before it.
     */
    private static final String TAB = "\"normalTxtColor\":\"#CCFFFFFF\",\"selectTxtColor\":\"#FFFFFF\",\"focusStartBgColor\":\"#FF6A00\",\"focusEndBgColor\":\"#FF3300\"";

    /**
     * Opens the home the same way the link test does, then blocks until the gateway has been asked
     * for the homepage; on failure the gateway's toString is the assertion message.
     */
    private static TVHomeActivity openHome(LocalGateway gateway) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(GarvoTraSDKCommonUri.parse(from, "zalririaSDK://main?scene=s1"));
        TVHomeActivity home = Robolectric.buildActivity(TVHomeActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(gateway.toString(), gateway.waitForAsked("tangram.page.getHomepage"));
        return home;
    }

    /** The home's nav shows its tabs on the left of the screen, the selected tab's venue page its cards beside it. */
    @Test
    public void homeShowsItsNavBesideTheSelectedPage() throws Exception {
        LocalGateway gateway = new LocalGateway();
        try {
            // answer returns the gateway, so answers chain. Tab t1 is default-focused and asks
            // getPage for pageId 42; t2 carries only a title. The page answer is one three-column
            // container with three good cards.
            gateway.answer("tangram.page.getHomepage", "{\"tabList\":[{\"id\":\"t1\",\"type\":\"tangram_page\",\"title\":\"精选\","
                    + "\"isDefaultFocused\":true,\"requestApi\":\"mtop.taobao.garvotra.tangram.page.getPage\",\"requestApiVersion\":\"1.0\","
                    + "\"requestParams\":{\"pageId\":\"42\"}," + TAB + "},{\"id\":\"t2\",\"type\":\"tangram_page\",\"title\":\"直播\"," + TAB + "}]}")
                    .answer("tangram.page.getPage", "{\"container\":[{\"type\":\"container-threeColumn\",\"items\":["
                            + "{\"type\":\"good_card\",\"goodName\":\"Kettle\"},{\"type\":\"good_card\",\"goodName\":\"Teapot\"},"
                            + "{\"type\":\"good_card\",\"goodName\":\"Wok\"}]}]}");
            View root = openHome(gateway).getWindow().getDecorView();
            // getPage is asked for only after the focused tab t1 is selected, so the page's cards
            // can be checked after this wait.
            assertTrue(gateway.toString(), gateway.waitForAsked("tangram.page.getPage"));

            View tab = InWindow.text(root, "精选");
            View other = InWindow.text(root, "直播");
            View title = InWindow.text(root, "Teapot");
            assertTrue(InWindow.shows(tab) && InWindow.shows(other) && InWindow.shows(title));
            // One tab ending above the next one's top means the tabs stack vertically; the tab's
            // right edge before the card's left edge puts the nav left of the page.
            assertTrue(InWindow.place(tab).bottom <= InWindow.place(other).top);
            assertTrue(InWindow.place(tab).right <= InWindow.place(title).left);
        } finally {
            // Stopped in finally so the gateway is released even when an assertion fails.
            gateway.stop();
        }
    }

    /** A nav id that the home's nav lacks reloads the home and shows that nav's page, selected. */
    @Test
    public void navMissingFromTheHomeShowsAfterTheReload() throws Exception {
        LocalGateway gateway = new LocalGateway();
        try {
            String first = "{\"id\":\"t1\",\"type\":\"tangram_page\",\"title\":\"精选\",\"isDefaultFocused\":true,"
                    + "\"requestApi\":\"mtop.taobao.garvotra.tangram.page.getPage\",\"requestApiVersion\":\"1.0\",\"requestParams\":{\"pageId\":\"42\"}," + TAB + "}";
            // The first homepage lists t1 only, and its page answer is an empty container, so the
            // first load has nothing to show.
            gateway.answer("tangram.page.getHomepage", "{\"tabList\":[" + first + "]}")
                    .answer("tangram.page.getPage", "{\"container\":[]}");
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            assertTrue(GarvoTraSDKCommonUri.parse(from, "zalririaSDK://main?scene=s1"));
            Intent started = Shadows.shadowOf(from).getNextStartedActivity();
            // The controller is kept rather than the activity so newIntent can be delivered to the
            // running home later.
            org.robolectric.android.controller.ActivityController<TVHomeActivity> home = Robolectric.buildActivity(TVHomeActivity.class, started).setup();
            assertTrue(gateway.toString(), gateway.waitForAsked("tangram.page.getPage"));

            // Set before newIntent, so the homepage fetched again during the reload includes t3,
            // whose request api names getLivePage with pageId 43.
            gateway.answer("tangram.page.getHomepage", "{\"tabList\":[" + first + ",{\"id\":\"t3\",\"type\":\"tangram_page\",\"title\":\"直播\","
                    + "\"requestApi\":\"mtop.taobao.garvotra.tangram.page.getLivePage\",\"requestApiVersion\":\"1.0\",\"requestParams\":{\"pageId\":\"43\"}," + TAB + "}]}");
            // new Intent(started) keeps the launch extras and adds navId t3, an id the first nav
            // did not have.
            home.newIntent(new Intent(started).putExtra("navId", "t3"));
            // Only t3's request api names getLivePage, so this request shows that t3's page was
            // loaded after the reload.
            assertTrue(gateway.toString(), gateway.waitForAsked("getLivePage"));
            assertEquals("t3", com.zalriria.android.tvvideokit.nav.TVNavHelper.getIns().getSelectNavID());
        } finally {
            gateway.stop();
        }
    }

    /** The marketing video page's video and shop scenes take their share of the screen, with no id name shown as text. */
    @Test
    public void videoTabShowsTheVideoAndShopScenes() throws Exception {
        LocalGateway gateway = new LocalGateway();
        try {
            gateway.answer("tangram.page.getHomepage", "{\"tabList\":[{\"id\":\"t2\",\"type\":\"video_activity\",\"title\":\"直播\","
                    + "\"isDefaultFocused\":true,\"requestParams\":{\"activityId\":\"a1\",\"scene\":\"s1\"}," + TAB + "}]}")
                    .answer("TvLive.sdk.getVideoContent", "{\"list\":[{\"id\":\"v1\",\"title\":\"Cooking live\",\"playUrl\":\"http://127.0.0.1:1/v.mp4\","
                            + "\"videoType\":\"TYPE_LIVE\",\"itemId\":\"i1\",\"sellerId\":\"s1\"}]}")
                    .answer("TvLive.getVideoPublisher", "{\"name\":\"Tea House\",\"shopId\":\"77\",\"profilePic\":\"http://127.0.0.1:1/p.png\","
                            + "\"rankTitle\":\"Top tea shop\",\"clickUri\":\"zalririaSDK://shop?shopId=77\","
                            + "\"liveItemList\":[{\"itemId\":\"61\",\"title\":\"Cup\",\"displayPrice\":\"19.90\"}]}");
            View root = openHome(gateway).getWindow().getDecorView();
            assertTrue(gateway.toString(), gateway.waitForAsked("TvLive.sdk.getVideoContent"));
            assertTrue(gateway.toString(), gateway.waitForAsked("TvLive.getVideoPublisher"));
            // Polls at most 50 rounds of 100 ms idle plus 20 ms real sleep, stopping once both the
            // publisher name and the goods title are on screen. The real sleep lets answers
            // handled on other threads arrive between rounds.
            for (int i = 0; i < 50 && (InWindow.text(root, "Tea House") == null || InWindow.text(root, "Cup") == null); i++) {
                Frames.idleFor(100);
                Thread.sleep(20);
            }

            View video = find(root, com.zalriria.android.tvvideofun.home.dynamic.video.scene.video.TVHomeVideoSceneView.class);
            View shop = find(root, com.zalriria.android.tvvideofun.home.dynamic.video.scene.shop.TVHomeShopGoodsSceneView.class);
            assertTrue(InWindow.shows(video) && InWindow.shows(shop));
            // The shop scene's right edge at or before the video's left edge places the shop left
            // of the video.
            assertTrue(InWindow.place(shop).right <= InWindow.place(video).left);
            assertEquals(null, InWindow.idNameText(root));
            // The shop's author card: a row at the top of the shop scene, its name beside its picture.
            View name = InWindow.text(root, "Tea House");
            View card = find(root, com.zalriria.android.tvvideokit.view.TVAuthorCardView.class);
            // A height under 200 px keeps the author card a single row rather than a column.
            assertTrue(InWindow.shows(name) && InWindow.place(card).height() < 200);
            // The name starts at or after the icon's right edge, which puts it beside the picture
            // and not under it.
            assertTrue(InWindow.place(name).left >= InWindow.place(card.findViewById(rca.rc.zalriria.R.id.author_icon)).right);
            // The goods rows sit below the author card: the row's title, then its price, inside the shop scene.
            View title = InWindow.text(root, "Cup");
            View price = shop.findViewById(rca.rc.zalriria.R.id.tvPrice);
            assertTrue(InWindow.shows(title) && InWindow.shows(price));
            assertTrue(InWindow.place(title).top >= InWindow.place(card).bottom);
            assertTrue(InWindow.place(price).top >= InWindow.place(title).bottom);
            // contains checks that the price rectangle lies wholly inside the shop scene, not only
            // below the title.
            assertTrue(InWindow.place(shop).contains(InWindow.place(price)));
        } finally {
            gateway.stop();
        }
    }

    /** Without the SDK up the home closes at once. */
    @Test
    public void homeClosesWhenTheSdkIsNotUp() {
        // Overrides the true set in sdkStarted; sdkAsBefore puts the saved value back afterwards.
        CommonConstans.isGarvotraSDKInitSuccess = false;
        // Built without a launch intent, since only the SDK check is under test here.
        TVHomeActivity home = Robolectric.buildActivity(TVHomeActivity.class).setup().get();
        assertTrue(home.isFinishing());
    }

    /** /tvvideoFun/autoJump opens the transparent jump, which hands its extras to the home and closes. */
    @Test
    public void autoJumpRouteForwardsItsExtrasToTheHome() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The query parameter navId=n7 on the route is what the jump has to pass on.
        OceanRouter.get().build("/tvvideoFun/autoJump?navId=n7").navigation(from);
        Intent jump = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(TVAutoJumpActivity.class.getName(), jump.getComponent().getClassName());

        // create() alone is enough: by the end of it the jump has already started the home and
        // finished.
        TVAutoJumpActivity activity = Robolectric.buildActivity(TVAutoJumpActivity.class, jump).create().get();
        Intent home = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        assertEquals(TVHomeActivity.class.getName(), home.getComponent().getClassName());
        // The route's query parameter arrives on the home intent as a string extra.
        assertEquals("n7", home.getStringExtra("navId"));
    }

    /**
     * Depth-first, pre-order search that counts the view itself; returns the first match or null
     * if there is none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same walk as find, returning only whether any view of the type is present.
     */
    private static boolean holds(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }
    /** A home page counting the shows it is told of. */
    public static class CountingPage extends BaseHomeFragment {
        /**
         * Static, so every instance adds to one count; the test resets it to 0 first because the
         * value would otherwise persist from earlier runs.
         */
        static int shows;

        @Override
        protected int getLayoutId() {
            return rca.rc.zalriria.R.layout.tvvideofun_fragment_home;
        }

        @Override
        public void onPageShow() {
            // super runs first so the base class's show handling is done before the show is
            // counted.
            super.onPageShow();
            shows++;
        }
    }

    /** A home page that comes up is shown once; paused and resumed, once more. */
    @Test
    public void homePageThatComesUpIsShownOnce() {
        CountingPage.shows = 0;
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        // commitNow adds the fragment at once, so the idle that follows already sees it attached
        // and resumed.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CountingPage()).commitNow();
        Frames.idleFor(100);
        // Coming up counts as one show.
        assertEquals(1, CountingPage.shows);
        // Resume after pause reports one further show, which brings the count to 2.
        host.pause().resume();
        assertEquals(2, CountingPage.shows);
    }
}
