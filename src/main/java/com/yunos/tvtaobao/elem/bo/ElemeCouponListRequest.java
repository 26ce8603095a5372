/*
 * A parameterless MTOP request at version 1.0, with getNeedSession true and getNeedEcode false,
 * whose answer is bound into ElemeCouponListResponse.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.takeoutbundle.bean.ElemeCouponListResponse;

import java.util.Map;

import org.json.JSONObject;

/***
 * 外卖红包与代金券列表 (the api name is chosen here: the tree does not give it).
 */
public class ElemeCouponListRequest extends BaseMtopRequest<ElemeCouponListResponse> {

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.coupon.list";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    protected ElemeCouponListResponse resolveResponse(JSONObject json) throws Exception {
        // The org.json answer is turned back into text and parsed again by fastjson, which fills
        // ElemeCouponListResponse's fields from the matching keys.
        return com.alibaba.fastjson.JSONObject.parseObject(json.toString(), ElemeCouponListResponse.class);
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
