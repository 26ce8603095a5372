/*
 * Session-bound request with no parameters of its own: it only names the count api at version 1.0
 * and maps the answer's data object onto GetFootMarkSummationResponse.
 */
package com.yunos.tvtaobao.biz.request.item;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.zalriria.android.tvmine.model.GetFootMarkSummationResponse;

import org.json.JSONObject;

import java.util.Map;

/** The number of footprints, the api the SDK footprint page asks; needs a logged-in user. */
public class GetFootMarkSummationRequest extends BaseMtopRequest<GetFootMarkSummationResponse> {

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.hermes.proxy.mycount";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }

    @Override
    protected GetFootMarkSummationResponse resolveResponse(JSONObject data) throws Exception {
        // A null data object gives null rather than an empty response, so callers must check for
        // null before reading the count.
        return data == null ? null : JSON.parseObject(data.toString(), GetFootMarkSummationResponse.class);
    }
}
