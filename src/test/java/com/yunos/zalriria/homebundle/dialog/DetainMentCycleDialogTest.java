/*
 * Checks the retention dialog that back on the new home shows once guess-you-like goods have
 * reached the activity. It lists the goods, its keep-shopping button closes it without finishing
 * the home, a good with no price clears the price view, and a tag with an empty value shows its
 * name. Each case builds a fresh home and idles past the back-key guard. It then hands the goods
 * to onResponseSuccess as the request would, presses back, and reads the latest dialog through
 * ShadowDialog.
 */
package com.yunos.zalriria.homebundle.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.request.bo.GuessLikeGoods;
import com.yunos.tvtaobao.biz.request.bo.GuessLikeGoodsData;
import com.yunos.tvtaobao.homebundle.activity.NewHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import rca.rc.zalriria.host.Frames;

/** The home's exit retention: with guess-you-like goods loaded, back shows them instead of leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class DetainMentCycleDialogTest {

    @Test
    public void backOnTheHomeOffersTheGoodsAndKeepShoppingStays() {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        // Past the fast-press guard that the back key goes through.
        Frames.idleFor(1000);
        GuessLikeGoods goods = new GuessLikeGoods();
        goods.setTitle("保温杯");
        goods.setShopname("杯子店");
        goods.setCurPrice("39");
        goods.setTagNames(Collections.singletonList("包邮"));
        GuessLikeGoodsData entry = new GuessLikeGoodsData();
        entry.setType(GuessLikeGoodsData.TYPE_ITEM);
        entry.setGuessLikeGoods(goods);
        // What the home's guess-you-like request hands on.
        home.onResponseSuccess(Collections.singletonList(entry));

        // Back comes only after the goods are handed in, so the dialog has goods to show.
        home.onBackPressed();
        Frames.idleFor(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The instanceof check keeps another dialog that happens to be the latest from passing.
        assertTrue(dialog instanceof DetainMentCycleDialog && dialog.isShowing());
        assertEquals("杯子店", ((TextView) dialog.findViewById(R.id.tv_shop_name)).getText().toString());

        dialog.findViewById(R.id.goshoping).performClick();
        assertFalse(dialog.isShowing());
        // The home not finishing shows that keep-shopping dismissed only the dialog and that back
        // did not leave the home.
        assertFalse(home.isFinishing());
    }

    /** Moving on to a good that has no price shows no price, not the price of the good before. */
    @Test
    public void aGoodWithoutAPriceDoesNotKeepThePriceBefore() {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        Frames.idleFor(1000);
        // The first good's price of 3900 is expected as "¥ 39", a hundredth of the value. The
        // second good gets a null price.
        home.onResponseSuccess(Arrays.asList(entry("保温杯", "3900"), entry("茶壶", null)));
        home.onBackPressed();
        Frames.idleFor(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView price = (TextView) dialog.findViewById(R.id.price);
        assertEquals("¥ 39", price.getText().toString());

        // What the row's step to the right ends in.
        ((DetainMentCycleDialog) dialog).adapter.changeSelection(1);
        // The name changing to the second good confirms that the selection moved before its price
        // is checked.
        assertEquals("茶壶", ((TextView) dialog.findViewById(R.id.item_name)).getText().toString());
        // This is the same price view read before the change, so empty text means it was cleared
        // rather than left at "¥ 39".
        assertEquals("", price.getText().toString());
    }

    /** A "name;value" tag whose value is empty shows its name instead of breaking the display. */
    @Test
    public void aTagWithoutAValueShowsItsName() {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        Frames.idleFor(1000);
        GuessLikeGoodsData entry = entry("保温杯", "3900");
        // The single tag has nothing after its semicolon.
        entry.getGuessLikeGoods().setTagNames(Collections.singletonList("产地;"));
        home.onResponseSuccess(Collections.singletonList(entry));
        home.onBackPressed();
        Frames.idleFor(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("保温杯", ((TextView) dialog.findViewById(R.id.item_name)).getText().toString());
        assertEquals("产地", ((TextView) dialog.findViewById(R.id.tv_tag_name)).getText().toString());
    }

    /**
     * Builds an item entry with the given title and price and one plain tag. A null price is
     * passed straight to the good.
     */
    private static GuessLikeGoodsData entry(String title, String price) {
        GuessLikeGoods goods = new GuessLikeGoods();
        goods.setTitle(title);
        goods.setCurPrice(price);
        goods.setTagNames(Collections.singletonList("包邮"));
        GuessLikeGoodsData entry = new GuessLikeGoodsData();
        entry.setType(GuessLikeGoodsData.TYPE_ITEM);
        entry.setGuessLikeGoods(goods);
        return entry;
    }
}
