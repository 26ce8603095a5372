/*
 * Exercises TvCommendSinAdapter outside any list view with ten goods items. It checks the count
 * and a lookup past the end. It checks that getView returns a FenLeiItemView that holds its
 * position and takes a new one when reused. It also checks how onItemSelected reports row changes
 * to the vertical-item listener.
 */
package com.yunos.tv.zhuanti.activity.tvcommendsin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.yunos.tv.zhuanti.activity.fenlei.FenLeiItemView;
import com.yunos.tv.zhuanti.activity.fenlei.GoodsShoppingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TvCommendSinAdapterTest {

    /**
     * Builds a goods entry with only an id and a picture address made from it, which is all the
     * adapter binds here.
     */
    private static GoodsShoppingItem goods(String id) {
        GoodsShoppingItem item = new GoodsShoppingItem();
        item.setItemId(id);
        item.setPicUrl("http://localhost/" + id);
        return item;
    }

    /** The list binds the goods cell layout; a row change reaches the page's listener once. */
    @Test
    public void bindsGoodsCellsAndReportsRowChanges() {
        Context context = RuntimeEnvironment.getApplication();
        TvCommendSinAdapter adapter = new TvCommendSinAdapter(context);
        ArrayList<GoodsShoppingItem> list = new ArrayList<GoodsShoppingItem>();
        for (int i = 0; i < 10; i++) {
            list.add(goods("id" + i));
        }
        adapter.onSetGoodsArrayList(list);
        adapter.onSetCheckVisibleItem(true);
        assertEquals(10, adapter.getCount());
        // Index 10 is one past the last of the ten items and gives null rather than an exception.
        assertNull(adapter.getItem(10));

        View cell = adapter.getView(6, null, null);
        assertTrue(cell instanceof FenLeiItemView);
        FenLeiItemView item = (FenLeiItemView) cell;
        assertEquals(6, item.onGetPosition());

        // A reused cell takes the new position.
        adapter.getView(2, cell, null);
        assertEquals(2, item.onGetPosition());

        final int[] calls = {0};
        adapter.setOnVerticalItemHandleListener(new com.yunos.tv.zhuanti.activity.fenlei.GoodListFocuseUnit.onVerticalItemHandleListener() {
            @Override
            public boolean onGetview(android.view.ViewGroup container, String ordey, int position) {
                calls[0]++;
                return false;
            }
        });
        // Position 1 brings no call, so at that point the row has not changed from the adapter's
        // starting row.
        adapter.onItemSelected(cell, 1, true, null);
        assertEquals(0, calls[0]);
        // Selecting 5 and then 6 produces a single call between them, so the listener fires per
        // row change, not per item.
        adapter.onItemSelected(cell, 5, true, null);
        adapter.onItemSelected(cell, 6, true, null);
        assertEquals(1, calls[0]);
        // With the flag false, no call is made, and the row the adapter records afterwards is 1.
        adapter.onItemSelected(cell, 9, false, null);
        assertEquals(1, adapter.getmOldRow());
        assertEquals(1, calls[0]);
    }
}
