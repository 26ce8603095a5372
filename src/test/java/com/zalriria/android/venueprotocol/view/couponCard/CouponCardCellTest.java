package com.zalriria.android.venueprotocol.view.couponCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.superlego.TangramView;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** A venue page's coupon card (the venuewares coupon view under its registered cell), rendered from the page JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class CouponCardCellTest {

    @Test
    public void couponCardShowsItsPlaceholderThenTheCoupon() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TangramView page = new TangramView(activity, VenueProtocolExtension.getInstance());
        activity.setContentView(page, new ViewGroup.LayoutParams(960, 540));
        page.setPageData(new JSONObject("{\"pageId\":\"p1\",\"hasNextPage\":\"false\",\"container\":[{\"type\":\"container-oneColumn\","
                + "\"items\":[{\"type\":\"benefit_card\",\"style\":{\"width\":300,\"height\":160},\"itemName\":\"Tea coupon\","
                + "\"amount\":\"5\",\"unit\":\"yuan\",\"thresh\":\"over 50\",\"endTime\":\"till May\",\"status\":\"0\"}]}]}"));
        page.onPageCreate();
        Frames.idleFor(50);

        CouponCardV2Cell card = find(page);
        assertNotNull(card);
        assertEquals(View.VISIBLE, card.getPlaceholder().getVisibility());
        Frames.idleFor(300);
        assertEquals(View.GONE, card.getPlaceholder().getVisibility());
        assertEquals("Tea coupon", card.getItemName().getText().toString());
        assertEquals("5", card.getItemAmount().getText().toString());
        assertEquals("over 50", card.getItemThreshold().getText().toString());
    }

    private static CouponCardV2Cell find(View view) {
        if (view instanceof CouponCardV2Cell) {
            return (CouponCardV2Cell) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CouponCardV2Cell card = find(((ViewGroup) view).getChildAt(i));
                if (card != null) {
                    return card;
                }
            }
        }
        return null;
    }
}
