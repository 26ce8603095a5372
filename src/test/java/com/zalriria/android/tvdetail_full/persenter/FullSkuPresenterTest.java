/*
 * Feeds FullSkuPresenter a hand-built TBOpenDetailResult and watches what it tells a recording
 * view. sku() builds each SkusBean and also stores a SkuInfo with its stock in the shared infos
 * map. show() hands that map to SkuCoreBean, so every sku() call for a case must come before
 * show() runs; Java evaluates show()'s arguments first, so sku() calls written inline still count.
 * show() then builds a new View and presenter and calls doDetailData. The tests pick and clear
 * values through addSelectedPropData and deleteSelectedPropData, then compare the statuses, image
 * and SkuInfo the view last received, along with getSkuId.
 */
package com.zalriria.android.tvdetail_full.persenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.bean.taobao.open.ItemBean;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuBaseBean;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuCoreBean;
import com.zalriria.android.tvdetail_full.contract.FullSkuContract;
import com.zalriria.android.tvdetail_full.model.FullSkuModel;
import com.zalriria.android.tvdetail_full.widget.SkuItemLayout.VALUE_VIEW_STATUS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FullSkuPresenterTest {

    /** Records the last status of each value and the sku shown. */
    static class View implements FullSkuContract.IFullSkuView {
        /**
         * Keyed by propId:valueId, so prop 1 value 10 becomes 1:10; only the latest status for
         * each value is kept.
         */
        final Map<String, VALUE_VIEW_STATUS> status = new HashMap<>();
        /**
         * Holds whichever SkuInfo the last init, update or reset call passed.
         */
        SkuCoreBean.SkuInfo shown;
        String image;

        public void initSkuView(List<SkuBaseBean.PropsBean> props) { }
        public void initTitle(String title) { }
        public void updateImage(String imageUrl) { image = imageUrl; }
        public void initSkuKuCunAndPrice(SkuCoreBean.SkuInfo skuInfo, boolean hasSku) { shown = skuInfo; }
        public void updateSkuKuCunAndPrice(SkuCoreBean.SkuInfo skuInfo) { shown = skuInfo; }
        public void resetSkuKuCunAndPrice(SkuCoreBean.SkuInfo skuInfo, boolean hasSku) { shown = skuInfo; }
        public void updateValueViewStatus(long propId, long valueId, VALUE_VIEW_STATUS s) { status.put(propId + ":" + valueId, s); }
        public void showUnitBuy(int unitBuyNum) { }
        public void onPromptDialog(int icon, String info) { }
        public void onDialogDismiss() { }
        public void onShowError(String error) { }
    }

    private View view;
    private FullSkuPresenter presenter;
    private Map<String, SkuCoreBean.SkuInfo> infos;

    /**
     * Each value's image is img plus its vid, so a test can tell which value's picture the view
     * got; for example, vid 21 gives img21.
     */
    private static SkuBaseBean.PropsBean prop(String pid, String... vids) {
        SkuBaseBean.PropsBean prop = new SkuBaseBean.PropsBean();
        prop.setPid(pid);
        List<SkuBaseBean.PropsBean.ValuesBean> values = new ArrayList<>();
        for (String vid : vids) {
            SkuBaseBean.PropsBean.ValuesBean value = new SkuBaseBean.PropsBean.ValuesBean();
            value.setVid(vid);
            value.setImage("img" + vid);
            values.add(value);
        }
        prop.setValues(values);
        return prop;
    }

    /**
     * An instance method because it writes into infos. The quantity stays the string the bean
     * field takes.
     */
    private SkuBaseBean.SkusBean sku(String id, String path, String quantity) {
        SkuBaseBean.SkusBean sku = new SkuBaseBean.SkusBean();
        sku.setSkuId(id);
        sku.setPropPath(path);
        SkuCoreBean.SkuInfo info = new SkuCoreBean.SkuInfo();
        info.quantity = quantity;
        infos.put(id, info);
        return sku;
    }

    /** Gives a fresh presenter and view the item with these props and skus, and the infos sku() has put so far. */
    private void show(String title, List<SkuBaseBean.PropsBean> props, List<SkuBaseBean.SkusBean> skus) {
        SkuBaseBean base = new SkuBaseBean();
        base.setProps(props);
        base.setSkus(skus);
        SkuCoreBean core = new SkuCoreBean();
        core.setSku2info(infos);
        ItemBean item = new ItemBean();
        item.setTitle(title);
        // The single image main is what the view should show before any value is picked.
        item.setImages(Arrays.asList("main"));
        TBOpenDetailResult result = new TBOpenDetailResult();
        result.setItem(item);
        result.setSkuBase(base);
        result.setSkuCore(core);

        view = new View();
        presenter = new FullSkuPresenter(new FullSkuModel(), view);
        // Each call gets a new view and presenter, so nothing recorded by an earlier show()
        // remains.
        presenter.doDetailData(result);
    }

    @Before
    public void setUp() {
        infos = new HashMap<>();
        // Sku 0 with an empty path stands for the whole item, with 8 in stock. The view shows it
        // whenever no full combination is chosen.
        sku("0", "", "8");
        // Two props with two values each. Three of the four combinations have skus: 1:10;2:20 with
        // 5, 1:11;2:21 with 3, and 1:10;2:21 with 0. The combination 1:11;2:20 has no sku.
        show("Tea", Arrays.asList(prop("1", "10", "11"), prop("2", "20", "21")),
                Arrays.asList(sku("s1", "1:10;2:20", "5"), sku("s2", "1:11;2:21", "3"), sku("s3", "1:10;2:21", "0")));
    }

    @Test
    public void detailShowsItemBeforeAnySkuIsChosen() {
        assertEquals("main", view.image);
        assertEquals(infos.get("0"), view.shown);
        // There is no sku id until every prop has a value.
        assertNull(presenter.getSkuId());
    }

    @Test
    public void choosingValuesDisablesSoldOutCombinationsAndFindsTheSku() {
        // Picking a value also switches the view to that value's image, img21 here.
        presenter.addSelectedPropData(2, 21);
        // 1:10 with 2:21 is sold out, so only 1:11 stays open.
        assertEquals(VALUE_VIEW_STATUS.DISABLE, view.status.get("1:10"));
        assertEquals(VALUE_VIEW_STATUS.ENABLE, view.status.get("1:11"));
        assertEquals(VALUE_VIEW_STATUS.SELECTED, view.status.get("2:21"));
        assertEquals("img21", view.image);

        // With both props set, the path 1:11;2:21 matches s2.
        presenter.addSelectedPropData(1, 11);
        assertEquals("s2", presenter.getSkuId());
        assertEquals(infos.get("s2"), view.shown);

        // Removing prop 2 leaves an incomplete choice, so the view falls back to the item-level
        // info 0.
        presenter.deleteSelectedPropData(2);
        assertNull(presenter.getSkuId());
        assertEquals(infos.get("0"), view.shown);
        // With 1:11 kept, only 2:21 is left in stock beside it.
        assertEquals(VALUE_VIEW_STATUS.DISABLE, view.status.get("2:20"));
        assertEquals(VALUE_VIEW_STATUS.ENABLE, view.status.get("2:21"));
    }

    @Test
    public void aValueWhoseIdStartsAnotherOneGetsNoSkuOfTheOther() {
        // A new map replaces the one setUp filled, so only this case's skus are in it.
        infos = new HashMap<>();
        // Value 1 is a prefix of value 10, so matching paths by how they start would confuse 1:1
        // with 1:10. Sku s1 (1:1;2:2) has 0 in stock and s10 has 5.
        show(null, Arrays.asList(prop("1", "1", "10"), prop("2", "2")),
                Arrays.asList(sku("s10", "1:10;2:2", "5"), sku("s1", "1:1;2:2", "0")));

        presenter.addSelectedPropData(2, 2);
        // 1:1 is sold out; only 1:10 is in stock.
        assertEquals(VALUE_VIEW_STATUS.DISABLE, view.status.get("1:1"));
        presenter.addSelectedPropData(1, 1);
        // Even with both props chosen there is no sku id: s1 is sold out, and s10's path must not
        // match 1:1.
        assertNull(presenter.getSkuId());
    }
}
