/*
 * Builds a request for one page of the footprint list: the constructor fixes the page size and
 * sets the cut-off time, and resolveResponse maps the whole data object onto GetFootMarkResponse,
 * or gives null when there is none.
 */
package com.yunos.tvtaobao.biz.request.item;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.bo.GetFootMarkResponse;

import org.json.JSONObject;

import java.util.Map;

/** One page of 20 footprints before endTime (0: the newest), the api the SDK footprint page asks; needs a logged-in user. */
public class GetFootMarkRequest extends BaseMtopRequest<GetFootMarkResponse> {

    public GetFootMarkRequest(long endTime) {
        addParams("pageSize", "20");
        // The long goes out as its decimal text, and the parameters are fixed at construction, so
        // each further page needs a new request.
        addParams("endTime", String.valueOf(endTime));
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.hermes.proxy.mypath";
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
    protected GetFootMarkResponse resolveResponse(JSONObject data) throws Exception {
        return data == null ? null : JSON.parseObject(data.toString(), GetFootMarkResponse.class);
    }
}
