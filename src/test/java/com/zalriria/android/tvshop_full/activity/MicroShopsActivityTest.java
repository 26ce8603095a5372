/*
 * Drives the micro shops page against a LocalGateway that is given data per API and is then waited
 * on until a given API has been asked, with the gateway's toString as the failure message. The
 * page is opened either from a parsed microshop link or from an intent carrying shopId and
 * sellerId, and each test waits for the homepage call before checking the screen. The checks cover
 * the shops and mission showing in the window, a save-and-restore cycle leaving a single shops
 * view, and remote DOWN keys on the goods grid bringing in a next page as reported insertions.
 * Each test sets the SDK flag itself, and stop clears it and stops the gateway.
 */
package com.zalriria.android.tvshop_full.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import com.yunos.voice.R;
import rca.rc.zalriria.host.LocalGateway;

/**
 * zalririaSDK://microshop opens the micro shops page, which asks the gateway for that shop's activity page and shows
 * its shops and mission inside the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MicroShopsActivityTest {

    /**
     * Created inside each test together with its answers, so it stays null if a test fails first.
     */
    private LocalGateway gateway;

    @After
    public void stop() {
        // The null check covers a test that failed before it built its gateway.
        if (gateway != null) gateway.stop();
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    @Test
    public void microshopLinkOpensThePageWhichShowsTheShops() throws IOException {
        CommonConstans.isGarvotraSDKInitSuccess = true;
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a remote's keys, no touch
        gateway = new LocalGateway()
                .answer("shop.activity.homepage", "{\"shopList\":[{\"shopId\":\"55\",\"sellerId\":\"100\",\"shopName\":\"Tea House\"},"
                        + "{\"shopId\":\"56\",\"sellerId\":\"101\",\"shopName\":\"Rice House\"}],"
                        + "\"missionInfo\":{\"styleType\":\"1\",\"title\":\"Visit 2 shops\",\"desc\":\"Win a coupon\"}}");
        Application app = RuntimeEnvironment.getApplication();
        // The link carries shopId and sellerId; the test checks which class the started intent
        // targets before building the page from it.
        assertTrue(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://microshop?shopId=55&sellerId=100"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MicroShopsActivity.class.getName(), started.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(MicroShopsActivity.class, started).setup().get();

        // Waits for the full API name, with the gateway's toString as the message so a failure
        // shows what it saw.
        assertTrue(gateway.toString(), gateway.waitForAsked("mtop.taobao.garvotra.shop.activity.homepage"));
        View root = page.getWindow().getDecorView();
        // Each text is checked by name, so a failure reports which of the mission title or the two
        // shop names is missing.
        for (String text : new String[] {"Visit 2 shops", "Tea House", "Rice House"}) {
            assertTrue(text, InWindow.shows(InWindow.text(root, text)));
        }
    }

    @Test
    public void rotatedPageShowsTheShopsOnce() throws IOException {
        CommonConstans.isGarvotraSDKInitSuccess = true;
        gateway = new LocalGateway()
                .answer("shop.activity.homepage", "{\"shopList\":[{\"shopId\":\"55\",\"sellerId\":\"100\",\"shopName\":\"Tea House\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroShopsActivity.class)
                .putExtra("shopId", "55").putExtra("sellerId", "100");
        // The first instance asks for the homepage, then saves its state and is paused, stopped
        // and destroyed, as a rotation would do.
        ActivityController<MicroShopsActivity> before = Robolectric.buildActivity(MicroShopsActivity.class, intent).setup();
        gateway.waitForAsked("mtop.taobao.garvotra.shop.activity.homepage");
        Bundle state = new Bundle();
        before.saveInstanceState(state).pause().stop().destroy();

        // setup(state) hands the saved state to a fresh instance, which asks the gateway again.
        ActivityController<MicroShopsActivity> page = Robolectric.buildActivity(MicroShopsActivity.class, intent).setup(state);
        gateway.waitForAsked("mtop.taobao.garvotra.shop.activity.homepage");

        ViewGroup container = page.get().findViewById(R.id.id_place_holder_1);
        // A single child in the placeholder: the restored state and the fresh answer must not both
        // add the shops content.
        assertEquals(1, container.getChildCount());
        assertTrue(InWindow.shows(InWindow.text(page.get().getWindow().getDecorView(), "Tea House")));
    }
    @Test
    public void nextPageOfGoodsIsInsertedBelowTheGoodsShown() throws IOException, InterruptedException {
        CommonConstans.isGarvotraSDKInitSuccess = true;
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a remote's keys, no touch
        StringBuilder goods = new StringBuilder();
        // Eight goods with item ids 500 to 507, titled Tea cup 0 to Tea cup 7, each at 10.50 in
        // shop 55; hasNextPage true tells the grid there is more.
        for (int i = 0; i < 8; i++) {
            goods.append(i == 0 ? "" : ",").append("{\"base\":{\"itemId\":\"").append(500 + i).append("\",\"title\":\"Tea cup ")
                    .append(i).append("\",\"displayStrPrice\":\"10.50\",\"shopId\":\"55\",\"sellerId\":\"100\"}}");
        }
        gateway = new LocalGateway()
                .answer("shop.activity.homepage", "{\"shopList\":[{\"shopId\":\"55\",\"sellerId\":\"100\",\"shopName\":\"Tea House\"}]}")
                .answer("shop.queryShopItem", "{\"hasNextPage\":true,\"list\":[" + goods + "]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroShopsActivity.class)
                .putExtra("shopId", "55").putExtra("sellerId", "100");
        Activity page = Robolectric.buildActivity(MicroShopsActivity.class, intent).setup().get();
        assertTrue(gateway.toString(), gateway.waitForAsked("mtop.taobao.garvotra.shop.activity.homepage"));
        // The focused shop row selects its shop, which asks for its goods.
        RecyclerView shops = page.findViewById(R.id.list_shops);
        shops.getChildAt(0).requestFocus();
        assertTrue(gateway.toString(), gateway.waitForAsked("mtop.taobao.garvotra.shop.queryShopItem"));
        RecyclerView grid = page.findViewById(R.id.recycler_view);
        int shown = grid.getAdapter().getItemCount();
        final int[] inserted = {0};
        // Counts only ranges announced as inserted, so a full notifyDataSetChanged would leave the
        // count at 0 and fail the last check.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });

        // On the first goods and down them: the list asks for the next page and adds it.
        grid.findViewHolderForAdapterPosition(2).itemView.requestFocus();
        // Three DOWN presses, each sent to the activity as a down and up pair.
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN}) {
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            Frames.liveFor(500); // the list swallows a press that comes within 100 ms of the last one
        }
        // Up to 40 rounds of 100 ms of frames and a 50 ms sleep, stopping as soon as the item
        // count grows.
        for (int i = 0; i < 40 && grid.getAdapter().getItemCount() == shown; i++) {
            Frames.idleFor(100);
            SystemClock.sleep(50);
        }
        assertTrue(grid.getAdapter().getItemCount() > shown);
        // The growth must equal the insertions reported: going from 10 items to 18, for example,
        // needs 8 reported as inserted.
        assertEquals(grid.getAdapter().getItemCount() - shown, inserted[0]);
    }
}
