package com.zalriria.android.cart.data.request;

import com.zalriria.android.cart.data.DataManager;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IEvent;
import com.zalriria.android.ultron.request.Request;

/**
 * Sets an item's quantity, in its fields and in the changeQuantity event; a refused change is
 * rolled back.
 */
public class ChangeQuantityRequest extends AbsUpdateRequest {

    private final int quantity;

    public ChangeQuantityRequest(DataManager dataManager, Component component, IEvent event, int quantity) {
        super(dataManager, component, event);
        this.quantity = quantity;
        this.needRollback = true;
    }

    @Override
    protected void preRequest(Request request) {
        mComponent.getFields().put("quantity", quantity);
        if (mEvent != null && mEvent.getFields() != null) {
            mEvent.getFields().put("quantity", quantity);
        }
    }
}
