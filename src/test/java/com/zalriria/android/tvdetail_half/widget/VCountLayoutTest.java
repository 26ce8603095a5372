/*
 * Checks VCountLayout's buy-count stepper for a SKU with stock 2 and a limit of 0: two clicks on
 * the right arrow must leave the count at the stock of 2, and the tip view must show the
 * out-of-stock text.
 */
package com.zalriria.android.tvdetail_half.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.zalriria.android.tvdetail.bean.SkuData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class VCountLayoutTest {

    @Test
    public void withoutPurchaseLimitTheCapAtStockSaysOutOfStock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VCountLayout layout = new VCountLayout(activity, 1000);
        SkuData.Sku sku = new SkuData.Sku();
        sku.quantity = 2;
        // With the limit at 0, the cap that applies is the stock of 2.
        sku.limit = 0;
        layout.setSkuItem(sku);

        layout.findViewById(com.yunos.voice.R.id.sku_buy_num_right_array).performClick();
        layout.findViewById(com.yunos.voice.R.id.sku_buy_num_right_array).performClick();

        assertEquals(2, layout.getBuyCount());
        // The tip is found by an id in a different R class from the arrow's id.
        assertEquals("超出库存", ((TextView) layout.findViewById(rca.rc.zalriria.R.id.tv_sku_prop_pop_tip)).getText().toString());
    }
}
