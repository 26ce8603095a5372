/*
 * Requests stock for several items from the seckill domain's /stock.htm, sending the given string
 * as the single "ids" parameter and parsing the JSON answer into MultipleItemStock through
 * GsonUtil.
 */
package com.yunos.seckill.request.item;

import com.google.gson.reflect.TypeToken;
import com.yunos.seckill.bo.seckill.MultipleItemStock;
import com.yunos.seckill.config.BaseConfig;
import com.yunos.seckill.util.GsonUtil;
import com.yunos.tvtaobao.biz.request.base.BaseHttpRequest;

import java.util.Map;

public class GetMultipleItemStockRequest extends BaseHttpRequest {

    private static final long serialVersionUID = 8699937952972680130L;

    /**
     * Sent as given; any joining of several ids into one string is done by the caller.
     */
    private String itemIds;

    public GetMultipleItemStockRequest(String itemIds){
        this.itemIds = itemIds;
    }

    @Override
    protected Map<String, String> getAppData() {
        // Parameters are registered through the inherited addParams instead of through the
        // returned map, which is null.
        addParams("ids", itemIds);

        return null;
    }

    @Override
    public MultipleItemStock resolveResult(String responseData) throws Exception {
        return GsonUtil.parseJson(responseData, new TypeToken<MultipleItemStock>() {
        });
    }

    @Override
    protected String getHttpDomain() {
        return BaseConfig.getSeckillDomain() + "/stock.htm";
    }
}
