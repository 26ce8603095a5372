/*
 * The one test starts APKNGameActivity with id 42 against a local gateway that answers the load,
 * slot load and my awards calls. After the slot load is asked, it checks that the state text is
 * gone, reads the tips text and checks where a grid cell's texts sit in the window. Clicking my
 * awards must start APKNgameRewardActivity with activityId 42, which the test then builds itself
 * to read the points. stop() shuts the gateway and resets the ISAPK static flag after each test.
 */
package com.zalriria.android.games.ngame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.venueprotocol.VenueProtocolConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

/** The APK host of the grid lottery sends the grid's calls through the app's BusinessRequest: the activity, then its grid; my awards opens the APK rewards page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class APKNGameActivityTest {

    private LocalGateway gateway;
    /**
     * Captured at construction; JUnit makes a new instance for each test, so stop() puts the flag
     * back to the value it held when that test began.
     */
    private final boolean wasApk = VenueProtocolConfig.ISAPK;

    @After
    public void stop() {
        if (gateway != null) gateway.stop();
        VenueProtocolConfig.ISAPK = wasApk;
    }

    @Test
    public void apkGridLoadsTheActivityThenItsGrid() throws IOException {
        gateway = new LocalGateway()
                .answer("hermes.ngg.load", "{\"id\":\"42\",\"activityId\":\"42\",\"lotteryId\":\"7\"}")
                .answer("hermes.ngg.myawards", "{\"myPoints\":\"120\",\"awards\":[{\"awardName\":\"Coupon\"}]}")
                .answer("hermes.ngg.slot.load", "{\"gridList\":[{\"name\":\"Prize\",\"type\":\"coupon\",\"floatTxt\":\"5元\",\"topRightTxt\":\"hot\"}],"
                        + "\"drawTips\":\"Three draws left\",\"buttonDraw\":{\"text\":\"Draw\",\"requestParams\":\"{}\"}}");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), APKNGameActivity.class.getName())
                .putExtra("id", "42");
        APKNGameActivity game = Robolectric.buildActivity(APKNGameActivity.class, intent).setup().get();

        assertTrue(gateway.toString(), gateway.waitForAsked("hermes.ngg.slot.load"));
        // The state text is the assertion message, so a failure shows what the screen said instead
        // of going GONE.
        assertEquals(((TextView) game.findViewById(R.id.tv_state)).getText().toString(), View.GONE, game.findViewById(R.id.tv_state).getVisibility());
        // The tips text comes from the slot load answer's drawTips.
        assertEquals("Three draws left", ((TextView) game.findViewById(R.id.tv_tips)).getText().toString());
        // the grid's cell: its amount, name and corner mark one under the other inside the window
        View cell = (View) InWindow.text(game.getWindow().getDecorView(), "Prize").getParent();
        for (int id : new int[]{R.id.item_tv_money, R.id.item_tv_name, R.id.item_tv_discount}) {
            InWindow.assertInWindow(cell.findViewById(id));
        }
        // The amount's bottom edge must not pass the name's top edge, so the amount sits above the
        // name.
        assertTrue(InWindow.place(cell.findViewById(R.id.item_tv_money)).bottom <= InWindow.place(cell.findViewById(R.id.item_tv_name)).top);

        game.findViewById(R.id.btn_myaward).performClick();
        // Robolectric records the started intent instead of launching it, so the rewards page is
        // built by hand from that intent.
        Intent awards = shadowOf(game).getNextStartedActivity();
        assertEquals(APKNgameRewardActivity.class.getName(), awards.getComponent().getClassName());
        assertEquals("42", awards.getStringExtra("activityId"));
        APKNgameRewardActivity page = Robolectric.buildActivity(APKNgameRewardActivity.class, awards).setup().get();
        assertTrue(gateway.toString(), gateway.waitForAsked("hermes.ngg.myawards"));
        // The myPoints answer 120 is expected with 积分 after it.
        assertEquals("120积分", ((TextView) page.findViewById(com.yunos.voice.R.id.tv_points_num)).getText().toString());
    }
}
