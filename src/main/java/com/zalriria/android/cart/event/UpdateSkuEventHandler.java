/*
 * Changes an item's SKU and/or quantity through the data manager, but only when the requested
 * values differ from the stored ones. Unchanged input is reported to the callback as an error with
 * code -1 and NOCHANGE, so the caller still gets an answer.
 */
package com.zalriria.android.cart.event;

import android.text.TextUtils;

import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.data.request.IRequestCallback;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.impl.Event;
import com.zalriria.android.ultron.data.model.IEvent;

public class UpdateSkuEventHandler {
    private final CartPresenter presenter;

    public UpdateSkuEventHandler(CartPresenter presenter) {
        this.presenter = presenter;
    }

    public void updateSkuAndQuantity(Component component, String skuId, int quantity, IRequestCallback iRequestCallback) {
        if (component == null) {
            return;
        }
        if (!"item".equals(component.getTag())) {
            return;
        }
        IEvent event  = component.getEventByType("cartShowSku");
        // Components without a cartShowSku event of type Event are ignored, and the callback is
        // not invoked.
        if (!(event instanceof Event)) {
            return;
        }
        boolean isSkuChanged = false;
        if (event != null && event.getFields() != null) {
            // TextUtils.equals treats two nulls as equal, so a null skuId against a missing skuId
            // field counts as unchanged.
            isSkuChanged = !TextUtils.equals(event.getFields().getString("skuId"), skuId);
        }
        // Example: stored quantity 2 and requested quantity 3 count as a change even when the SKU
        // is the same.
        boolean isQuantityChanged = component.getFields().getIntValue("quantity") != quantity;
        if (!isSkuChanged && !isQuantityChanged) {
            if (iRequestCallback != null) {
                iRequestCallback.onError(-1, "NOCHANGE", "未做修改");
            }
            return;
        }
        presenter.getDataManager().updateItem(component, skuId, quantity, iRequestCallback);
    }
}
