/*
 * Checks that a cart line built from an item sku takes the food id and sku id of the spec food
 * whose specs match every detail marked selected. The sku is parsed with fastjson from literal
 * JSON, and the line factory gets null for its other two arguments.
 */
package com.yunos.zalriria.elem.bo.entity;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.elem.bo.ItemSku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cart line that a chosen sku of a takeout food turns into. */
@RunWith(RobolectricTestRunner.class)
public class CartFoodOperateEntityTest {

    /** With two spec dimensions, the food that matches both choices goes to the cart. */
    @Test
    public void theFoodOfBothChosenSpecsGoesToTheCart() {
        // Two dimensions with two values each give four foods, one per combination. The selected
        // pair, large and hot, belongs only to f1, so matching on one dimension alone would also
        // fit f2 or f3.
        ItemSku sku = JSON.parseObject("{\"brand\":{\"specifications\":["
                + "{\"name\":\"size\",\"details\":[{\"name\":\"large\",\"selected\":\"true\"},{\"name\":\"small\"}]},"
                + "{\"name\":\"temp\",\"details\":[{\"name\":\"hot\",\"selected\":\"true\"},{\"name\":\"cold\"}]}]},"
                + "\"specFoods\":["
                + "{\"foodId\":\"f1\",\"skuId\":\"k1\",\"specs\":[{\"name\":\"size\",\"value\":\"large\"},{\"name\":\"temp\",\"value\":\"hot\"}]},"
                + "{\"foodId\":\"f2\",\"skuId\":\"k2\",\"specs\":[{\"name\":\"size\",\"value\":\"large\"},{\"name\":\"temp\",\"value\":\"cold\"}]},"
                + "{\"foodId\":\"f3\",\"skuId\":\"k3\",\"specs\":[{\"name\":\"size\",\"value\":\"small\"},{\"name\":\"temp\",\"value\":\"hot\"}]},"
                + "{\"foodId\":\"f4\",\"skuId\":\"k4\",\"specs\":[{\"name\":\"size\",\"value\":\"small\"},{\"name\":\"temp\",\"value\":\"cold\"}]}]}",
                ItemSku.class);
        // Only the sku carries input here, so the line can come from it alone.
        CartFoodOperateEntity line = CartFoodOperateEntity.from(null, sku, null);
        assertEquals("f1", line.id);
        assertEquals("k1", line.sku_id);
    }
}
