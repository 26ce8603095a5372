package com.zalriria.android.cart.data.request;

import com.alibaba.fastjson.JSONObject;

/**
 * A cart request callback that takes the answer's data as it comes.
 */
public abstract class AbsRequestCallback implements IRequestCallback<JSONObject> {

    @Override
    public JSONObject processResponse(JSONObject response) {
        return response;
    }
}
