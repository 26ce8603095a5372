/*
 * Checks how SearchGoodsAdapter turns goods and an optional recommended shop into rows. Two goods
 * and no shop give 4 rows: the header at 0, goods at 1 and 2, and the footer at 3. A shop adds a
 * row at position 1 and moves the goods to 2, giving 5. An empty goods list gives no rows at all,
 * but with a shop it gives 3: header, shop and footer.
 */
package com.yunos.tvtaobao.search;

import static org.junit.Assert.assertEquals;

import com.yunos.tvtaobao.biz.request.bo.RecommendShop;
import com.yunos.tvtaobao.biz.request.bo.SearchedGoods;
import com.yunos.tvtaobao.newsearch.adapter.SearchGoodsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search grid's rows: header, the recommended shop when there is one, the goods, and a footer. */
@RunWith(RobolectricTestRunner.class)
public class SearchGoodsAdapterTest {

    @Test
    public void rowsFollowTheGoodsAndTheShop() {
        SearchGoodsAdapter adapter = new SearchGoodsAdapter(RuntimeEnvironment.getApplication());
        // Blank goods are enough, since only row counts and view types are checked.
        List<SearchedGoods> goods = Arrays.asList(new SearchedGoods(), new SearchedGoods());

        // The same adapter receives every call. The second call gives 5 rather than 9, so each
        // setData must replace the rows instead of adding to them.
        adapter.setData(false, goods, null);
        assertEquals(4, adapter.getItemCount());
        assertEquals(SearchGoodsAdapter.VIEW_TYPE_HEADER, adapter.getItemViewType(0));
        assertEquals(SearchGoodsAdapter.VIEW_TYPE_GOODS, adapter.getItemViewType(1));
        assertEquals(SearchGoodsAdapter.VIEW_TYPE_FOOTER, adapter.getItemViewType(3));

        adapter.setData(false, goods, new RecommendShop());
        assertEquals(5, adapter.getItemCount());
        assertEquals(SearchGoodsAdapter.VIEW_TYPE_SHOP, adapter.getItemViewType(1));
        assertEquals(SearchGoodsAdapter.VIEW_TYPE_GOODS, adapter.getItemViewType(2));

        // no goods: nothing, unless a shop is recommended
        adapter.setData(false, new ArrayList<SearchedGoods>(), null);
        assertEquals(0, adapter.getItemCount());
        adapter.setData(false, new ArrayList<SearchedGoods>(), new RecommendShop());
        assertEquals(3, adapter.getItemCount());
    }
}
