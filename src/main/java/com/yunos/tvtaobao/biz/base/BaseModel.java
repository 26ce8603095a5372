package com.yunos.tvtaobao.biz.base;

import com.yunos.tvtaobao.biz.request.BusinessRequest;

/**
 * A model that loads through the module's BusinessRequest.
 */
public class BaseModel implements IModel {

    protected BusinessRequest mBusinessRequest = BusinessRequest.getBusinessRequest();

    @Override
    public void onDestroy() {
        mBusinessRequest = null;
    }
}
