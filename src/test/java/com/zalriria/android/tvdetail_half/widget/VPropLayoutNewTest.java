/*
 * Checks that a click on a property value in VPropLayoutNew selects it in NewSkuEngine. The test
 * builds a SkuData with one colour property of two values and one in-stock SKU for each value,
 * then hands it to the engine. The layout draws the property's values as children of the content
 * group, and a click on the second child should mark pid 1 with vid 11 as selected.
 */
package com.zalriria.android.tvdetail_half.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.zalriria.android.tvdetail.bean.SkuData;
import com.zalriria.android.tvdetail.sku.NewSkuEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class VPropLayoutNewTest {

    private static SkuData.SkuPropsValue value(String vid, String name) {
        SkuData.SkuPropsValue v = new SkuData.SkuPropsValue();
        v.vid = vid;
        v.name = name;
        return v;
    }

    /**
     * Every SKU made here has a quantity of 5, so none of the values is blocked for lack of stock.
     */
    private static SkuData.Sku sku(String id, String propPath) {
        SkuData.Sku s = new SkuData.Sku();
        s.skuId = id;
        s.propPath = propPath;
        s.quantity = 5;
        return s;
    }

    @Test
    public void clickingAValueInStockSelectsIt() {
        SkuData.SkuProps colour = new SkuData.SkuProps();
        colour.pid = "1";
        colour.name = "颜色";
        colour.values = new ArrayList<>();
        colour.values.add(value("10", "红色"));
        colour.values.add(value("11", "蓝色"));
        SkuData data = new SkuData();
        data.skuInfoVO = new SkuData.SkuInfoVO();
        data.skuInfoVO.skuProps = new ArrayList<>();
        data.skuInfoVO.skuProps.add(colour);
        data.skuInfoVO.skus = new ArrayList<>();
        // Each propPath joins the property's pid and a value's vid with a colon, so "1:10" matches
        // the first value and "1:11" the second.
        data.skuInfoVO.skus.add(sku("100", "1:10"));
        data.skuInfoVO.skus.add(sku("101", "1:11"));
        NewSkuEngine engine = new NewSkuEngine();
        engine.setSkuData(data);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VPropLayoutNew layout = new VPropLayoutNew(activity, engine, 1000);
        layout.setSkuPropView(colour);
        ViewGroup values = (ViewGroup) layout.findViewById(com.yunos.voice.R.id.sku_prop_item_content);
        // Child 1 is the second value added, vid 11.
        values.getChildAt(1).performClick();

        assertTrue(engine.isPropSelected("1", "11"));
    }
}
