/*
 * Checks NewSkuEngine's matching of SKU prop paths when one value id is a prefix of another. Value
 * 1 must not take the SKU whose path is 1:10.
 */
package com.zalriria.android.tvdetail.sku;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvdetail.bean.SkuData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewSkuEngineTest {

    @Test
    public void aValueWhoseIdStartsAnotherOneHasNoSkuOfTheOther() {
        // Prop 1 has values 1 and 10, and only value 10 has a SKU, with quantity 5.
        SkuData data = JSON.parseObject("{\"SkuInfoVO\":{"
                + "\"props\":[{\"pid\":\"1\",\"values\":[{\"vid\":\"1\"},{\"vid\":\"10\"}]}],"
                + "\"skus\":[{\"skuId\":\"s10\",\"propPath\":\"1:10\",\"quantity\":5}]}}", SkuData.class);
        NewSkuEngine engine = new NewSkuEngine();
        engine.setSkuData(data);

        // Value 1 has no SKU of its own, so it is marked as having none and as out of stock.
        SkuData.SkuPropsValue one = data.skuInfoVO.skuProps.get(0).values.get(0);
        assertFalse(one.hasSku);
        assertTrue(one.noStock);
    }
}
