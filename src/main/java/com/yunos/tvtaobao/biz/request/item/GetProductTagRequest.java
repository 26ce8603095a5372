package com.yunos.tvtaobao.biz.request.item;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.bo.ProductTagBo;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * An item's business tag (itemservice.getdetail, as trade_lib's RequestGetProductTag asks it):
 * item and app key, the page path, tvOptions, price and the direct-train flag in "exParams", then
 * v, amount, isPre and source. The answer's "tag" fills the ProductTagBo, which keeps the whole
 * answer as its data.
 */
public class GetProductTagRequest extends BaseMtopRequest<ProductTagBo> {

    public GetProductTagRequest(String itemId, List<String> traceRoutes, boolean isZTC, String price, boolean isPre, String source) {
        addParams("itemId", itemId);
        addParams("appKey", Config.getAppKey());
        JSONObject exParams = new JSONObject();
        try {
            if (traceRoutes != null) {
                exParams.put("traceRoutes", TextUtils.join(",", traceRoutes));
            }
            exParams.put("tvOptions", TvOptionsConfig.getTvOptions());
            exParams.put("price", price);
            exParams.put("isZTC", isZTC);
        } catch (Exception e) {
        }
        addParams("exParams", exParams.toString());
        addParams("v", "2.0");
        addParams("amount", price);
        addParams("isPre", String.valueOf(isPre));
        addParams("source", source);
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.itemservice.getdetail";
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
    protected ProductTagBo resolveResponse(JSONObject data) throws Exception {
        JSONObject tag = data == null ? null : data.optJSONObject("tag");
        ProductTagBo productTagBo = tag == null ? new ProductTagBo() : JSON.parseObject(tag.toString(), ProductTagBo.class);
        productTagBo.setData(data == null ? null : data.toString());
        return productTagBo;
    }
}
