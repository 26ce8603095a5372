/*
 * Drives GuessLikeActivity under Robolectric on a 960x540 landscape TV screen. A bare host
 * activity calls the static starter, and the test takes the intent the host recorded and builds
 * the page from it. One case runs with no gateway answer and expects an empty list. The other
 * registers a LocalGateway answer for the guess API, waits until the page asks it, then polls
 * frames and checks where the head and the goods cards sit. Both cases set the static SDK-init
 * flag, and the @After method clears it so no later test inherits it.
 */
package com.zalriria.android.tvdetail_full.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.util.CommonConstans;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class GuessLikeActivityTest {

    /**
     * Runs after every case, so the static flag each test sets true does not carry into other
     * tests run in the same JVM.
     */
    @After
    public void reset() {
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    @Test
    public void aGoneItemOpensThePageWhichStaysEmptyWithoutAGuess() {
        // Set before the activity is built, so any check of the flag during setup already sees
        // true.
        CommonConstans.isGarvotraSDKInitSuccess = true;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // What the old detail page does when the item's detail cannot be resolved.
        GuessLikeActivity.startActivity(host, "宝贝不见了", "宝贝可能过期了，换个看看吧");
        // The starter only hands an intent to the host, and Robolectric records it instead of
        // launching it, so the test pulls it here and builds the page itself.
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        GuessLikeActivity activity = Robolectric.buildActivity(GuessLikeActivity.class, started).setup().get();
        // Gives posted work and any unanswered request 3000 ms to settle before the list is read.
        Frames.idleFor(3000);

        // The head shows only above guessed goods; no guess service answers here.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_guesslike);
        // A count of 0 means neither the head row nor any goods row was added.
        assertEquals(0, list.getAdapter().getItemCount());
        // The page stays open instead of closing itself when no guess comes back.
        assertFalse(activity.isFinishing());
    }

    /** With guessed goods from the gateway, the head and the first row of goods cards (title, price, paid count) sit inside the window. */
    @Test
    public void theGuessedGoodsShowUnderTheHeadInTheWindow() throws IOException {
        CommonConstans.isGarvotraSDKInitSuccess = true;
        // Two ztc results give two cards. The assertions below expect saleprice 28.00 to appear as
        // ¥28 and sell 320 as 320人付款.
        LocalGateway gateway = new LocalGateway().answer("mtop.taobao.garvotra.guessKmService.guess", "{\"result\":["
                + "{\"type\":\"ztc\",\"tid\":\"601\",\"title\":\"Tea cup\",\"saleprice\":\"28.00\",\"sell\":\"320\"},"
                + "{\"type\":\"ztc\",\"tid\":\"602\",\"title\":\"Tea tray\",\"saleprice\":\"59.90\",\"sell\":\"7\"}]}");
        // The finally block stops the gateway even when an assertion fails.
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            GuessLikeActivity.startActivity(host, "宝贝不见了", "宝贝可能过期了，换个看看吧");
            Intent started = Shadows.shadowOf(host).getNextStartedActivity();
            View root = Robolectric.buildActivity(GuessLikeActivity.class, started).setup().get().getWindow().getDecorView();
            // If the page never asks the guess API, the failure message is the gateway's own
            // description of what it received.
            assertTrue(gateway.toString(), gateway.waitForAsked("mtop.taobao.garvotra.guessKmService.guess"));
            // Polls at most 50 times in 100 ms steps, about 5 s, and stops as soon as the second
            // card's title is found.
            for (int i = 0; i < 50 && InWindow.text(root, "Tea tray") == null; i++) {
                Frames.idleFor(100);
            }

            TextView head = InWindow.text(root, "宝贝不见了");
            TextView cup = InWindow.text(root, "Tea cup");
            // Each of the five views must be found and lie inside the window; String.valueOf lets
            // a missing view show up as null in the failure message.
            for (TextView shown : new TextView[]{head, cup, InWindow.text(root, "¥28"), InWindow.text(root, "320人付款"), InWindow.text(root, "Tea tray")}) {
                assertTrue(String.valueOf(shown), InWindow.shows(shown));
            }
            // The head's bottom edge may not pass the first card's top, so the head sits above the
            // goods.
            assertTrue(InWindow.place(head).bottom <= InWindow.place(cup).top);
        } finally {
            gateway.stop();
        }
    }
}
