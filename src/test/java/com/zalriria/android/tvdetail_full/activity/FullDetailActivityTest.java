/*
 * Opens the old full detail page two ways and checks what it shows. Through
 * FullDetailActivity.startActivity with no gateway, the error view must appear. Built directly
 * from an intent while a LocalGateway answers the benefit and detail APIs, the goods fields and
 * the buy button must lie inside the window. Each test sets the static SDK-ready flag itself and
 * the After method clears it, so test order does not matter.
 */
package com.zalriria.android.tvdetail_full.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvcommon.util.CommonConstans;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;
import java.io.IOException;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class FullDetailActivityTest {

    @After
    public void reset() {
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    /** The old detail page, opened as its callers open it, shows its error page when no detail answer comes. */
    @Test
    public void detailWithoutAnAnswerShowsTheErrorPage() {
        CommonConstans.isGarvotraSDKInitSuccess = true;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper puts the item id under itemId; the title and the null argument are not
        // checked here.
        FullDetailActivity.startActivity(host, "520", "a pair of shoes", null);
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals("520", started.getStringExtra("itemId"));

        FullDetailActivity activity = Robolectric.buildActivity(FullDetailActivity.class, started).setup().get();
        // The test relies on the error view being shown within this 5000 ms of idle with nothing
        // answering.
        Frames.idleFor(5000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorview).getVisibility());
    }

    /** With the item's detail from the gateway, its shop, title, price and buy button sit in the goods column beside the description inside the window. */
    @Test
    public void detailShowsTheGoodsAndTheBuyButtonInTheWindow() throws IOException {
        CommonConstans.isGarvotraSDKInitSuccess = true;
        // Two APIs are answered: a minimal benefit calculation and an open detail with item,
        // seller, trade and price.
        LocalGateway gateway = new LocalGateway()
                .answer("mtop.taobao.hermes.coupon.commonBenefitCalculate", "{\"sourceEnum\":\"COMMON\"}")
                .answer("mtop.alibaba.detail.open.getdetail", "{\"result\":{\"item\":{\"itemId\":\"520\",\"title\":\"Red Kettle\"},"
                        + "\"seller\":{\"shopId\":\"88\",\"shopName\":\"Kettle Shop\",\"userId\":\"99\"},"
                        + "\"trade\":{\"buyEnable\":\"true\",\"cartEnable\":\"true\"},"
                        + "\"itemPrice\":{\"price\":{\"priceText\":\"99.00\"}}}}");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullDetailActivity.class).putExtra("itemId", "520");
            FullDetailActivity activity = Robolectric.buildActivity(FullDetailActivity.class, intent).setup().get();
            // If the detail API is never asked, the failure message is the gateway's own
            // description.
            assertTrue(gateway.toString(), gateway.waitForAsked("mtop.alibaba.detail.open.getdetail"));
            // One frame lets the resolved detail reach the views before they are read.
            Frames.next();

            // The price text 99.00 from itemPrice is shown with a ¥ prefix and no space.
            assertEquals("¥99.00", ((TextView) activity.findViewById(R.id.tv_now_price)).getText().toString());
            for (int id : new int[]{R.id.tv_shop_name, R.id.tv_good_name, R.id.tv_now_price, R.id.txt_buy, R.id.right_panel_view, R.id.rv_detail_images}) {
                InWindow.assertInWindow(activity.findViewById(id));
            }
            // The buy button must be focusable as well as inside the window.
            assertTrue(activity.findViewById(R.id.txt_buy).isFocusable());
        } finally {
            gateway.stop();
        }
    }
}
