package com.zalriria.android.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

/** zalririaSDK://membership opens the energy exchange page, which asks a logged-out user to log in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MemberShipActivityTest {

    @Test
    public void membershipRouteOpensTheExchangePage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // parse starts the page from the given activity, and the shadow records that start instead
        // of launching it.
        GarvoTraSDKInnerUri.parse(from, "zalririaSDK://membership?activityId=5");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MemberShipActivity.class.getName(), intent.getComponent().getClassName());

        // Building from the captured intent carries activityId=5 into the page.
        MemberShipActivity page = Robolectric.buildActivity(MemberShipActivity.class, intent).setup().get();
        Frames.idleFor(300);

        assertFalse(page.isFinishing());
        assertNotNull(page.findViewById(R.id.gifts_rv));
        // logged out: the page asks to log in before energy can be exchanged
        assertEquals(View.VISIBLE, page.findViewById(R.id.login_tip).getVisibility());
    }

    @Test
    public void theGiftsShowInTheWindow() throws Exception {
        // One exchange with status CAN_EXCHANGE, costing 100 of the 1200 points given in
        // powerCount.
        LocalGateway gateway = new LocalGateway().answer("yshy.loadEntry", "{\"activity\":{\"styleConfig\":{}},\"powerCount\":1200,"
                + "\"exchanges\":[{\"targetName\":\"10元红包\",\"exchangeId\":\"x1\",\"originNeed\":100,\"originName\":\"活力\","
                + "\"exchangeStatusEnum\":\"CAN_EXCHANGE\",\"btnText\":\"兑换\"}]}");
        try {
            Intent intent = new Intent().setClassName("rca.rc.zalriria", MemberShipActivity.class.getName()).putExtra("activityId", "5");
            MemberShipActivity page = Robolectric.buildActivity(MemberShipActivity.class, intent).setup().get();
            // gateway.toString() is the failure message, so a failing wait shows what the gateway
            // was asked.
            assertTrue(gateway.toString(), gateway.waitForAsked("yshy.loadEntry"));
            // The answer is handled on the main looper. A second of idle time lets the list lay
            // out its first card.
            Frames.idleFor(1000);

            RecyclerView gifts = page.findViewById(R.id.gifts_rv);
            // One exchange in the answer gives exactly one adapter item.
            assertEquals(1, gifts.getAdapter().getItemCount());
            View gift = gifts.getChildAt(0);
            // The title, price and exchange button of the card must each lie inside the window's
            // bounds.
            for (int id : new int[]{R.id.item_title, R.id.item_price, R.id.btn_exchange}) {
                InWindow.assertInWindow(gift.findViewById(id));
            }
            assertEquals("10元红包", ((TextView) gift.findViewById(R.id.item_title)).getText().toString());
            assertTrue(gift.isFocusable()); // the remote reaches the card that takes the exchange click
        } finally {
            gateway.stop();
        }
    }

    /** A gift button colour that does not parse falls back to its default and leaves the colours after it as given. */
    @Test
    public void oneBadButtonColourLeavesTheOthersAsGiven() throws Exception {
        // btn_nli_color is "FF3C5E" with no leading '#', while btn_nli_textcolor is a well-formed
        // "#000000".
        LocalGateway gateway = new LocalGateway().answer("yshy.loadEntry", "{\"activity\":{\"profile\":{\"btn_nli_color\":\"FF3C5E\","
                + "\"btn_nli_textcolor\":\"#000000\"}},\"powerCount\":1200,\"exchanges\":[{\"targetName\":\"10元红包\",\"exchangeId\":\"x1\","
                + "\"originNeed\":100,\"originName\":\"活力\",\"exchangeStatusEnum\":\"CAN_EXCHANGE\",\"btnText\":\"兑换\"}]}");
        try {
            Intent intent = new Intent().setClassName("rca.rc.zalriria", MemberShipActivity.class.getName()).putExtra("activityId", "6");
            MemberShipActivity page = Robolectric.buildActivity(MemberShipActivity.class, intent).setup().get();
            assertTrue(gateway.toString(), gateway.waitForAsked("yshy.loadEntry"));
            Frames.idleFor(1000);

            TextView button = ((RecyclerView) page.findViewById(R.id.gifts_rv)).getChildAt(0).findViewById(R.id.btn_exchange);
            // The expected label is "登录兑换", not the btnText "兑换" given in the answer.
            assertEquals("登录兑换", button.getText().toString());
            // Black, from "#000000", shows that the text colour given after the bad colour was
            // still applied.
            assertEquals(0xFF000000, button.getCurrentTextColor());
        } finally {
            gateway.stop();
        }
    }
}
