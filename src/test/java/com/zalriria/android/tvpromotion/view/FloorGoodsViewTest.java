/*
 * Binds one FloorGoodsView to an item that has a price and an allowance price, then rebinds the
 * same card to an item whose price is empty. The promprice text must no longer hold the earlier
 * allowance figure.
 */
package com.zalriria.android.tvpromotion.view;

import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.zalriria.android.tvpromotion.data.ItemDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;

/**
 * A floor card is reused for the next item of the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class FloorGoodsViewTest {

    @Test
    public void reusedCardDoesNotShowThePreviousItemsPrice() {
        FloorGoodsView card = new FloorGoodsView(RuntimeEnvironment.getApplication());
        ItemDTO tea = new ItemDTO();
        tea.itemName = "Tea";
        tea.price = "12990";
        // In hundredths, 9990 is 99.90, the figure that the check below looks for as 99.9.
        tea.priceAfterAllowance = "9990";
        card.inflate(tea, 0, false);

        ItemDTO rice = new ItemDTO();
        rice.itemName = "Rice";
        rice.price = "";
        // Reusing the same card, as a list does when a card scrolls out and comes back, is what
        // could leave the earlier price behind.
        card.inflate(rice, 0, false);

        String price = ((TextView) card.findViewById(R.id.promprice)).getText().toString();
        assertFalse(price, price.contains("99.9"));
    }
}
