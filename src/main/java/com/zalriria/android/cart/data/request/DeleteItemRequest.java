package com.zalriria.android.cart.data.request;

import com.zalriria.android.cart.data.DataManager;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IEvent;

/**
 * Deletes the items that the delete event names (its "operateItems" field); the answer drops them.
 */
public class DeleteItemRequest extends AbsUpdateRequest {

    public DeleteItemRequest(DataManager dataManager, Component component, IEvent event) {
        super(dataManager, component, event);
    }
}
