/*
 * Drives SkuEngine with a small detail result built from plain beans, each with a price and a
 * stock in sku2info. The tests check several rules. A prop with one value counts as chosen from
 * the start. A sku id and its price appear only once every prop has a value, and go again when a
 * value is removed. A value whose only sku has no stock is disabled and refuses selection. An item
 * without a sku base falls back to the "0" entry's price.
 */
package com.zalriria.android.trade_lib.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuBaseBean;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuCoreBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SkuEngineTest {

    /** Colour 1:10 (one value); size 2:20 / 2:21; skus 100 = 10+20, 101 = 10+21 (stock given). */
    private static TBOpenDetailResult detail(String stock101) {
        SkuBaseBean base = new SkuBaseBean();
        List<SkuBaseBean.PropsBean> props = new ArrayList<>();
        props.add(prop("1", "颜色", "10", "红"));
        props.add(prop("2", "尺码", "20", "M", "21", "L"));
        base.setProps(props);
        List<SkuBaseBean.SkusBean> skus = new ArrayList<>();
        skus.add(sku("100", "1:10;2:20"));
        skus.add(sku("101", "1:10;2:21"));
        base.setSkus(skus);
        Map<String, SkuCoreBean.SkuInfo> info = new HashMap<>();
        // Key "0" holds the price read while no sku is chosen, which is why two tests expect "99";
        // only sku 101's stock differs between tests.
        info.put("0", price("99", "5"));
        info.put("100", price("88", "3"));
        info.put("101", price("77", stock101));
        SkuCoreBean core = new SkuCoreBean();
        core.setSku2info(info);
        TBOpenDetailResult result = new TBOpenDetailResult();
        result.setSkuBase(base);
        result.setSkuCore(core);
        return result;
    }

    @Test
    public void singleValuePropIsPreselectedAndFullChoiceGivesSkuAndPrice() {
        // Stock "4" leaves both size values selectable.
        SkuEngine engine = new SkuEngine(detail("4"));

        assertTrue(engine.hasSku());
        assertTrue(engine.checkPropIdHasSelect(1));
        // Colour is settled but size is not, so there is no sku yet and the price still comes from
        // key "0".
        assertNull(engine.getSkuId());
        assertEquals("99", engine.getPrice().priceInfo.priceText);

        // getPropMap is keyed by the numeric pid, and index 1 of pid 2 is the second declared size
        // value, vid 21, as the sku 101 result below confirms.
        SkuEngine.PropItem large = engine.getPropMap().get(2L).get(1);
        engine.selectedPropAdd(large);
        // Colour 10 (preselected) plus size 21 gives the path 1:10;2:21, which matches sku 101
        // priced at "77".
        assertEquals("101", engine.getSkuId().skuId);
        assertEquals("77", engine.getPrice().priceInfo.priceText);

        // Removing the size value makes the choice incomplete again, so the sku id is gone.
        engine.selectedPropDelete(large);
        assertNull(engine.getSkuId());
    }

    @Test
    public void valueWithoutStockIsDisabledAndCannotBePicked() {
        // Stock "0" on sku 101 leaves size 21 without any sku in stock, since 101 is the only sku
        // carrying vid 21.
        SkuEngine engine = new SkuEngine(detail("0"));
        SkuEngine.PropItem large = engine.getPropMap().get(2L).get(1);

        assertFalse(large.enable);
        // Adding a disabled item is expected to be ignored: it stays unselected and no sku id
        // appears.
        engine.selectedPropAdd(large);
        assertFalse(large.selected);
        assertNull(engine.getSkuId());
    }

    @Test
    public void itemWithoutPropsHasNoSkuAndUsesItemPrice() {
        TBOpenDetailResult result = detail("4");
        // With no sku base there are no props, so hasSku is false and the price comes from key
        // "0".
        result.setSkuBase(null);
        SkuEngine engine = new SkuEngine(result);

        assertFalse(engine.hasSku());
        assertNull(engine.getSkuId());
        assertEquals("99", engine.getPrice().priceInfo.priceText);
    }

    /**
     * vidNames holds pairs, vid then name, so ("20", "M", "21", "L") makes two values in that
     * order.
     */
    private static SkuBaseBean.PropsBean prop(String pid, String name, String... vidNames) {
        SkuBaseBean.PropsBean prop = new SkuBaseBean.PropsBean();
        prop.setPid(pid);
        prop.setName(name);
        List<SkuBaseBean.PropsBean.ValuesBean> values = new ArrayList<>();
        for (int i = 0; i < vidNames.length; i += 2) {
            SkuBaseBean.PropsBean.ValuesBean value = new SkuBaseBean.PropsBean.ValuesBean();
            value.setVid(vidNames[i]);
            value.setName(vidNames[i + 1]);
            values.add(value);
        }
        prop.setValues(values);
        return prop;
    }

    /**
     * The prop path joins pid:vid pairs with semicolons, the same form used for both skus in
     * detail().
     */
    private static SkuBaseBean.SkusBean sku(String id, String path) {
        SkuBaseBean.SkusBean sku = new SkuBaseBean.SkusBean();
        sku.setSkuId(id);
        sku.setPropPath(path);
        return sku;
    }

    /**
     * quantity is the stock string that decides whether a value is enabled; priceText is what
     * getPrice exposes.
     */
    private static SkuCoreBean.SkuInfo price(String text, String quantity) {
        SkuCoreBean.SkuInfo info = new SkuCoreBean.SkuInfo();
        info.priceInfo = new SkuCoreBean.PriceInfo();
        info.priceInfo.priceText = text;
        info.quantity = quantity;
        return info;
    }
}
