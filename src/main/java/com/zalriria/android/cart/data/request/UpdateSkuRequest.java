/*
 * Changes the SKU of one cart item. It sends the adjust request from DataSetting and, just before
 * sending, writes the new skuId into the event's fields. needRollback is set to true.
 */
package com.zalriria.android.cart.data.request;

import com.zalriria.android.cart.data.DataManager;
import com.zalriria.android.cart.data.config.DataSetting;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IEvent;
import com.zalriria.android.ultron.request.Request;

public class UpdateSkuRequest extends AbsUpdateRequest {

    private final String sku;

    public UpdateSkuRequest(DataManager dataManager, Component component, String skuId, IEvent event) {
        super(dataManager, component, event);
        this.sku = skuId;
        this.needRollback = true;
    }


    @Override
    protected Request getRequest() {
        return DataSetting.getAdjustRequest(mCartPresenter);
    }

    @Override
    protected void preRequest(Request request) {
        // The SKU travels in the event fields, not in the request params.
        mEvent.getFields().put("skuId", sku);
    }
}
