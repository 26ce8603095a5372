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

        home.onBackPressed();
        Frames.idleFor(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DetainMentCycleDialog && dialog.isShowing());
        assertEquals("杯子店", ((TextView) dialog.findViewById(R.id.tv_shop_name)).getText().toString());

        dialog.findViewById(R.id.goshoping).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
    }
}
