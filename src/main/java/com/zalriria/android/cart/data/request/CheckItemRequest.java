package com.zalriria.android.cart.data.request;

import com.zalriria.android.cart.data.DataManager;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IEvent;
import com.zalriria.android.ultron.request.Request;

/**
 * Checks or unchecks an item ("isChecked" as text, as the select handler writes it); a refused change
 * is rolled back.
 */
public class CheckItemRequest extends AbsUpdateRequest {

    private final boolean checked;

    public CheckItemRequest(DataManager dataManager, Component component, boolean checked, IEvent event) {
        super(dataManager, component, event);
        this.checked = checked;
        this.needRollback = true;
    }

    @Override
    protected void preRequest(Request request) {
        mComponent.getFields().put("isChecked", String.valueOf(checked));
        if (mEvent != null && mEvent.getFields() != null) {
            mEvent.getFields().put("isChecked", String.valueOf(checked));
        }
    }
}
