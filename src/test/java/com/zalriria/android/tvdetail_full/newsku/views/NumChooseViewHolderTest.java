/*
 * Checks that NumChooseViewHolder's plus button keeps the count at 4 when stock is 5 and the step
 * is 2, because 4 + 2 = 6 would pass the stock.
 */
package com.zalriria.android.tvdetail_full.newsku.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class NumChooseViewHolderTest {

    @Test
    public void plusNeverPassesTheStockWithAStepAboveOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NumChooseViewHolder holder = new NumChooseViewHolder(host);
        holder.setQuantity(5);
        holder.setUnitBuy(2);
        holder.setNumber(4);
        // Called after the three setters, so the view starts from stock 5, step 2 and count 4.
        holder.initValues();

        // A real click on the add view runs the same handler the remote would.
        holder.getRootView().findViewById(rca.rc.zalriria.R.id.add).performClick();

        assertEquals(4, holder.getNumber());
    }
}
