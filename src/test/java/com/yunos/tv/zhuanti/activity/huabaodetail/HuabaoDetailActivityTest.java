/*
 * Drives HuabaoDetailActivity through Robolectric with an ImageItem put under the item extra. One
 * test gives the item an id, a price and three picture addresses, then checks the pager, the price
 * label and the intent started by the buy button. The other test passes an empty item and checks
 * that the pager view is not found.
 */
package com.yunos.tv.zhuanti.activity.huabaodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.yunos.tv.zhuanti.R;
import com.yunos.tv.zhuanti.bo.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The picture album's detail page, opened as the album opens it (the "item" extra), shows its pictures and buys through the app's route. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class HuabaoDetailActivityTest {

    @Test
    public void showsThePicturesAndThePriceAndBuysTheItem() {
        ImageItem item = new ImageItem();
        item.setItemId("123");
        item.setItemPrice("99.00");
        item.setPics(Arrays.asList("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg", "http://127.0.0.1/c.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuabaoDetailActivity.class).putExtra("item", item);
        HuabaoDetailActivity page = Robolectric.buildActivity(HuabaoDetailActivity.class, intent).setup().get();
        // Runs the work queued on the main looper, so views filled after setup are ready before
        // they are read.
        ShadowLooper.idleMainLooper();

        assertFalse(page.isFinishing());
        ViewPager pager = (ViewPager) page.findViewById(R.id.detail_view_pager_id);
        // One pager page per picture: three addresses give a count of 3.
        assertEquals(3, pager.getAdapter().getCount());
        // The label starts with the yuan sign and then the price exactly as set; text after it is
        // not checked.
        assertTrue(((TextView) page.findViewById(R.id.detail_item_price)).getText().toString().startsWith("¥99.00"));

        page.findViewById(R.id.detail_do_buy_layout).performClick();
        Intent buy = Shadows.shadowOf(page).getNextStartedActivity();
        // The started intent's data carries item id 123 as the itemId parameter, so a change to
        // the id or the query shows up here.
        assertEquals(Uri.parse("zalriria://home?module=sureJoin&itemId=123&from=zhuanti"), buy.getData());
    }

    @Test
    public void anItemWithoutPicturesEndsInTheNoDataError() {
        ImageItem item = new ImageItem();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuabaoDetailActivity.class).putExtra("item", item);
        HuabaoDetailActivity page = Robolectric.buildActivity(HuabaoDetailActivity.class, intent).setup().get();
        // With no pictures, the pager id cannot be found in the page at all.
        assertTrue(page.findViewById(R.id.detail_view_pager_id) == null);
    }
}
