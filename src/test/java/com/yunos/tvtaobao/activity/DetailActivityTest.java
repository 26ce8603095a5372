/*
 * Opens the old goods detail page through its intent against a LocalGateway that answers detail
 * API calls with canned JSON. The page's views are read after the expected calls have been asked.
 * Version 5.0 of the detail call carries the item, price, seller and control flags. Version 6.0
 * carries the shop promotion. The second test answers the 5.0 call again with an item without
 * itemControl, plus the category and black-filter calls, and checks the points row.
 */
package com.yunos.tvtaobao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.LocalGateway;

/** The old goods detail page, opened by its intent, shows the item the gateway describes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class DetailActivityTest {

    /**
     * Created fresh before each test and stopped after it, so no canned answers carry over between
     * tests.
     */
    private LocalGateway gateway;

    @Before
    public void start() throws IOException {
        // Answers are keyed by API name and version; each value is the data JSON the page receives
        // for that call.
        gateway = new LocalGateway()
                .answer("mtop.taobao.detail.getdetail/5.0", "{\"itemInfoModel\":{\"itemId\":\"100\",\"title\":\"羊毛围巾\","
                        + "\"totalSoldQuantity\":12,\"picsPath\":[\"http://127.0.0.1:1/p.jpg\"],\"priceUnits\":[{\"price\":\"59.00\"}]},"
                        + "\"seller\":{\"userNumId\":7,\"shopId\":\"70\",\"type\":\"B\"},"
                        + "\"itemControl\":{\"unitControl\":{\"buySupport\":true,\"cartSupport\":true,\"buyText\":\"立即购买\"}}}")
                .answer("mtop.taobao.detail.getdetail/6.0",
                        "{\"shopProm\":{\"content\":\"满99减10\",\"period\":\"12.1-12.12\",\"tag\":2}}");
    }

    @After
    public void stop() {
        // The null check covers a start that failed before the gateway was assigned.
        if (gateway != null) gateway.stop();
    }

    @Test
    public void opensFromItsIntentAndShowsTheItem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("itemId", "100");
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();

        // The gateway's toString is the failure message, so a timeout shows which calls were
        // asked.
        assertTrue(gateway.toString(), gateway.waitForAsked("mtop.taobao.detail.getdetail/6.0"));
        gateway.waitForAsked("mtop.taobao.detail.getdetail/5.0");
        assertTrue(((TextView) page.findViewById(R.id.detail_title)).getText().toString().contains("羊毛围巾"));
        // The price "59.00" is shown with the currency sign and without trailing zeros, as "¥59".
        assertEquals("¥59", ((TextView) page.findViewById(R.id.activity_price)).getText().toString());
        // cartSupport true in unitControl makes the add-to-cart button visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.detail_add_cart).getVisibility());
        // The promotion content and period are joined with two leading spaces and the period in
        // spaced parentheses.
        assertEquals("  满99减10 ( 12.1-12.12 )", ((TextView) page.findViewById(R.id.detail_shopProm)).getText().toString());
    }

    @Test
    public void anItemWithoutItemControlShowsItsPointsRow() {
        // This item has a categoryId but no itemControl; the category and black-filter calls get
        // answers so the page can go on to the points row.
        gateway.answer("mtop.taobao.detail.getdetail/5.0", "{\"itemInfoModel\":{\"itemId\":\"100\",\"categoryId\":\"50\",\"title\":\"羊毛围巾\","
                        + "\"picsPath\":[\"http://127.0.0.1:1/p.jpg\"],\"priceUnits\":[{\"price\":\"59.00\"}]},"
                        + "\"seller\":{\"userNumId\":7,\"shopId\":\"70\",\"type\":\"B\"}}")
                .answer("mtop.taobao.garvotra.category.getStdCats/1.0", "{\"stdCategoryId\":\"51\"}")
                .answer("mtop.taobao.garvotra.point.validateBlackFilter/1.0", "{\"result\":\"false\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("itemId", "100");
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();

        // The page can only be checked after the black-filter call has been asked, because the row
        // is shown once that call is answered.
        assertTrue(gateway.toString(), gateway.waitForAsked("mtop.taobao.garvotra.point.validateBlackFilter"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.deatail_point_ly).getVisibility());
    }
}
