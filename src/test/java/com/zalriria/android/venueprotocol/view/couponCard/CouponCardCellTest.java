/*
 * Renders coupon and gift-pack cells inside a TangramView built with VenueProtocolExtension on a
 * 960 x 540 landscape TV screen, then finds the bound views by walking the view tree. The page
 * helper only creates the page, and each test chooses how long Frames.idleFor waits before
 * looking. find returns the first view of a class in depth-first order, and collect gathers every
 * TVCouponCardView. Tests check texts through the cells' getters, or check visibility and
 * on-screen rectangles through InWindow.
 */
package com.zalriria.android.venueprotocol.view.couponCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.superlego.TangramView;
import com.zalriria.android.tvviews.comb.TVCouponCardView;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

/** A venue page's coupon card (the venuewares coupon view under its registered cell), rendered from the page JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class CouponCardCellTest {

    @Test
    public void couponCardShowsItsPlaceholderThenTheCoupon() throws Exception {
        // A benefit_card item with a fixed 300 x 160 style and status "0" is expected to produce a
        // CouponCardV2Cell, as the find below requires.
        TangramView page = page("{\"pageId\":\"p1\",\"hasNextPage\":\"false\",\"container\":[{\"type\":\"container-oneColumn\","
                + "\"items\":[{\"type\":\"benefit_card\",\"style\":{\"width\":300,\"height\":160},\"itemName\":\"Tea coupon\","
                + "\"amount\":\"5\",\"unit\":\"yuan\",\"thresh\":\"over 50\",\"endTime\":\"till May\",\"status\":\"0\"}]}]}");
        // Only 50 ms pass before the first check, so the placeholder is still VISIBLE. After 300
        // ms more it is GONE and the texts are bound.
        Frames.idleFor(50);

        CouponCardV2Cell card = find(page, CouponCardV2Cell.class);
        assertNotNull(card);
        assertEquals(View.VISIBLE, card.getPlaceholder().getVisibility());
        Frames.idleFor(300);
        assertEquals(View.GONE, card.getPlaceholder().getVisibility());
        assertEquals("Tea coupon", card.getItemName().getText().toString());
        assertEquals("5", card.getItemAmount().getText().toString());
        assertEquals("over 50", card.getItemThreshold().getText().toString());
    }

    /**
     * The gift-pack cells (red packet, red packet with goods coupons, points) show the type title, the amount
     * apart from it and the use word beside it, and the red packet its benefit words under the amount, in the window.
     */
    @Test
    public void giftPackCardsShowTitleAmountAndUseApart() throws Exception {
        // The shared fields string ends with the item's closing brace, so each item below is just
        // its type plus fields. The three items differ only in type.
        String fields = "\"style\":{\"width\":300,\"height\":150},\"topTxt\":\"Packet\",\"moneyValue\":\"5\",\"moneyUnit\":\"yuan\","
                + "\"benefitDesc\":\"Shop coupon\",\"status\":\"0\",\"useBtn\":{\"text\":\"Use\"}}";
        TangramView page = page("{\"pageId\":\"p1\",\"hasNextPage\":\"false\",\"container\":[{\"type\":\"container-oneColumn\",\"style\":{\"margin\":[10,20,0,20]},"
                + "\"items\":[{\"type\":\"giftpack_red_1col\"," + fields + ",{\"type\":\"giftpack_red_2col\"," + fields
                + ",{\"type\":\"giftpack_point_1col\"," + fields + "]}]}");
        Frames.idleFor(500);

        List<TVCouponCardView> cards = new ArrayList<TVCouponCardView>();
        collect(page, cards);
        // Three items give three cards. collect does not descend into a card, so a card view
        // nested in another would not be counted twice.
        assertEquals(3, cards.size());
        for (TVCouponCardView card : cards) {
            View title = InWindow.text(card, "Packet");
            View amount = InWindow.text(card, "5");
            View use = InWindow.text(card, "Use");
            // place yields a Rect, since it is passed to Rect.intersects. The title and the amount
            // must not overlap, and the title must end at or left of the use word's left edge.
            assertTrue(InWindow.shows(title) && InWindow.shows(amount) && InWindow.shows(use));
            assertFalse(Rect.intersects(InWindow.place(title), InWindow.place(amount)));
            assertTrue(InWindow.place(title).right <= InWindow.place(use).left);
        }
        // cards.get(0) is the first card in depth-first order. The bottom of its amount must lie
        // at or above the top of the benefit words.
        View words = InWindow.text(cards.get(0), "Shop coupon");
        assertTrue(InWindow.shows(words) && InWindow.place(InWindow.text(cards.get(0), "5")).bottom <= InWindow.place(words).top);
    }

    /** A claimable gift-pack card whose params carry no getBtn takes a click without crashing. */
    @Test
    public void giftPackClickWithoutGetButtonDoesNotCrash() throws Exception {
        // This item has no getBtn, useBtn, moneyUnit or benefitDesc, and its status is "100"
        // instead of "0".
        TangramView page = page("{\"pageId\":\"p1\",\"hasNextPage\":\"false\",\"container\":[{\"type\":\"container-oneColumn\","
                + "\"items\":[{\"type\":\"giftpack_red_1col\",\"style\":{\"width\":300,\"height\":150},\"topTxt\":\"Packet\","
                + "\"moneyValue\":\"5\",\"status\":\"100\"}]}]}");
        Frames.idleFor(500);

        List<TVCouponCardView> cards = new ArrayList<TVCouponCardView>();
        collect(page, cards);
        assertEquals(1, cards.size());
        // Nothing is asserted after the click. The test passes if the click and the 50 ms after it
        // run without an exception.
        cards.get(0).performClick();
        Frames.idleFor(50);
    }

    /** An item-coupon card with a malformed price text colour still shows its title and price words. */
    @Test
    public void itemCouponCardWithBadPriceColourStillRenders() throws Exception {
        // displayPriceTxtColor is not a colour string, yet the title and price description must
        // still bind.
        TangramView page = page("{\"pageId\":\"p1\",\"hasNextPage\":\"false\",\"container\":[{\"type\":\"container-oneColumn\","
                + "\"items\":[{\"type\":\"benefit_card_for_item_coupon\",\"style\":{\"width\":300,\"height\":160},\"title\":\"Tea\","
                + "\"displayPriceDesc\":\"Price\",\"displayPriceTxtColor\":\"notacolour\"}]}]}");
        Frames.idleFor(500);

        CouponCardV6Cell card = find(page, CouponCardV6Cell.class);
        assertNotNull(card);
        assertEquals("Tea", card.getItemName().getText().toString());
        assertEquals("Price", card.getItemPriceDesc().getText().toString());
    }

    /** The venue page of the given JSON, shown on a new 960 x 540 screen and created (the caller lets it lay out). */
    private static TangramView page(String json) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cells come from VenueProtocolExtension's singleton here, while VenueDialogsTest uses
        // VenueProtocol.
        TangramView page = new TangramView(activity, VenueProtocolExtension.getInstance());
        activity.setContentView(page, new ViewGroup.LayoutParams(960, 540));
        page.setPageData(new JSONObject(json));
        page.onPageCreate();
        return page;
    }

    /**
     * Adds every TVCouponCardView at or below view, in depth-first child order.
     */
    private static void collect(View view, List<TVCouponCardView> cards) {
        // A card is added but not searched further, so a card inside a card is not collected.
        if (view instanceof TVCouponCardView) {
            cards.add((TVCouponCardView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cards);
            }
        }
    }

    /**
     * Returns the first view of the given type in depth-first order, the root included, or null if
     * there is none. The tests assert non-null before using the result.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        // isInstance also matches subclasses of type.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T card = find(((ViewGroup) view).getChildAt(i), type);
                if (card != null) {
                    return card;
                }
            }
        }
        return null;
    }
}
