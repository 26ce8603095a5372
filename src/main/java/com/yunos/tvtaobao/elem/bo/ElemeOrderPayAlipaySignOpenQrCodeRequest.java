/*
 * A parameterless MTOP request at version 1.0, with getNeedSession true and getNeedEcode false,
 * that returns the answer's JSON object unchanged for the caller to read the QR code data from.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/***
 * 支付宝免密签约二维码.
 */
public class ElemeOrderPayAlipaySignOpenQrCodeRequest extends BaseMtopRequest<JSONObject> {

    public ElemeOrderPayAlipaySignOpenQrCodeRequest() {
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.alipay.signOpenQrCode";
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
    protected JSONObject resolveResponse(JSONObject json) throws Exception {
        // Nothing is checked or bound here, so a missing field shows up only when the caller reads
        // it.
        return json;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
