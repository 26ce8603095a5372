/*
 * Checks the step that ElemeCartClientRequest.operate records for an item, from the item's minimum
 * step and its count already in the cart. Each item is built with only the step and cart-count
 * fields set.
 */
package com.yunos.tvtaobao.elem.bo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A cart change moves by the item's minimum step: the first add brings it up to the step, a removal at the step empties it. */
@RunWith(RobolectricTestRunner.class)
public class ElemeCartClientRequestTest {

    private static ElemeShopDetail.Item itemWithStep(String step, int inCart) {
        ElemeShopDetail.Item item = new ElemeShopDetail.Item();
        item.purchaseButton = new ElemeShopDetail.PurchaseButton();
        item.purchaseButton.commodityDict = new ElemeShopDetail.CommodityDict();
        item.purchaseButton.commodityDict.step = step;
        item.inCartCount = inCart;
        return item;
    }

    private static int stepOf(ElemeCartClientRequest.OperateType type, ElemeShopDetail.Item item, boolean repeat) {
        // A fresh request for each call, so the entity at index 0 comes from this operate.
        ElemeCartClientRequest request = new ElemeCartClientRequest("u", "shop", "30.25", "120.16");
        request.operate(type, item, null, null, repeat);
        return request.operateEntities.get(0).step;
    }

    @Test
    public void addAndReduceFollowTheMinimumStep() {
        // Empty cart with step 3: the first add puts in 3. With 3 already in and repeat true, add
        // moves by 1.
        assertEquals(3, stepOf(ElemeCartClientRequest.OperateType.add, itemWithStep("3", 0), false));
        assertEquals(1, stepOf(ElemeCartClientRequest.OperateType.add, itemWithStep("3", 3), true));
        // Reducing at exactly the step, 3 of 3, removes all 3. Above it, 5 in the cart with step
        // 3, it removes 1.
        assertEquals(-3, stepOf(ElemeCartClientRequest.OperateType.reduce, itemWithStep("3", 3), false));
        assertEquals(-1, stepOf(ElemeCartClientRequest.OperateType.reduce, itemWithStep("3", 5), false));
        // A step that is not a number, x, gives an add of 1.
        assertEquals(1, stepOf(ElemeCartClientRequest.OperateType.add, itemWithStep("x", 0), false));
    }
}
