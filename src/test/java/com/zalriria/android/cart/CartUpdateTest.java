/*
 * Checks that a refused item update leaves the presenter's item component as it was. A
 * LocalGateway answers the query with a one-item cart and the update with a failure code. The test
 * loads the cart, takes the first item of the first shop bundle, asks to change its SKU and
 * quantity, waits for the update request, and then reads the item's fields back.
 */
package com.zalriria.android.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.data.request.AbsRequestCallback;
import com.zalriria.android.ultron.data.impl.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import rca.rc.zalriria.host.LocalGateway;

/** A change of a cart item, answered by a gateway on this machine. */
@RunWith(RobolectricTestRunner.class)
public class CartUpdateTest {

    /**
     * The item starts at quantity 2; the update below asks for 5, so still reading 2 afterwards
     * shows nothing from the refused call was applied.
     */
    private static final String CART_ANSWER = "{\"data\":{\"cart_1\":{\"tag\":\"cart\",\"fields\":{\"hasMore\":false}},"
            + "\"bundle_a\":{\"tag\":\"bundle\",\"fields\":{}},"
            + "\"item_1\":{\"tag\":\"item\",\"fields\":{\"cartId\":\"1\",\"isChecked\":\"true\",\"canCheck\":true,\"quantity\":2},"
            + "\"events\":{\"skuClick\":[{\"type\":\"cartShowSku\",\"fields\":{\"skuId\":\"s1\"}}],"
            + "\"numClick\":[{\"type\":\"changeQuantity\",\"fields\":{\"quantity\":2}}]}}},"
            + "\"hierarchy\":{\"root\":\"cart_1\",\"structure\":{\"cart_1\":[\"bundle_a\"],\"bundle_a\":[\"item_1\"]}}}";

    /** A quantity change the server refuses leaves the item as it was: its cart id and old quantity. */
    @Test
    public void aRefusedQuantityChangeKeepsTheItem() throws Exception {
        LocalGateway gateway = new LocalGateway().answer("hermes.carts.query", CART_ANSWER).answer("hermes.carts.update", "FAIL_BIZ_LIMIT::too many");
        try {
            CartPresenter presenter = new CartPresenter(Robolectric.buildActivity(Activity.class).setup().get());
            presenter.initData(new Answer());
            // The gateway's toString is the failure message if the query never arrives.
            assertTrue(gateway.toString(), gateway.waitForAsked("hermes.carts.query"));
            // A bundle keeps its item components as a list under "items" in its ext map.
            Component item = ((List<Component>) presenter.getShopBundleList().get(0).getExtMap().get("items")).get(0);

            // SKU "s1" matches the item's skuClick event fields and quantity 5 differs from the
            // stored 2.
            presenter.updateSkuAndQuantity(item, "s1", 5, true, new Answer());
            assertTrue(gateway.toString(), gateway.waitForAsked("hermes.carts.update"));
            assertEquals("1", item.getFields().getString("cartId"));
            assertEquals(2, item.getFields().getIntValue("quantity"));
        } finally {
            // Stopped in finally so the gateway goes away even when an assertion fails.
            gateway.stop();
        }
    }

    /**
     * Callback that ignores both outcomes; the test reads state from the presenter and the gateway
     * instead.
     */
    private static class Answer extends AbsRequestCallback {
        @Override
        public void onSuccess(JSONObject result) {
        }

        @Override
        public void onError(int statusCode, String errorCode, String errorMsg) {
        }
    }
}
