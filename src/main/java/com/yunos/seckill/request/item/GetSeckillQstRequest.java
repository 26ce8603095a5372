/*
 * Fetches the seckill question for an item and user from the seckill domain's /qst.htm, sending
 * "f"="w", "id" and "uid", and parses the JSON answer into SeckillQst through GsonUtil.
 */
package com.yunos.seckill.request.item;

import com.google.gson.reflect.TypeToken;
import com.yunos.seckill.bo.SeckillQst;
import com.yunos.seckill.config.BaseConfig;
import com.yunos.seckill.util.GsonUtil;
import com.yunos.tvtaobao.biz.request.base.BaseHttpRequest;

import java.util.Map;

public class GetSeckillQstRequest extends BaseHttpRequest {

    private static final long serialVersionUID = -7864235013481935234L;

    private String itemId;
    private String uid;

    public GetSeckillQstRequest(String itemId, String uid) {
        super();
        this.itemId = itemId;
        this.uid = uid;
    }

    @Override
    protected Map<String, String> getAppData() {
        // The same three parameters as the single-item stock request, without its optional sku and
        // answer.
        addParams("f", "w");
        addParams("id", itemId);
        addParams("uid", uid);
        return null;
    }

    @Override
    protected String getHttpDomain() {
        return BaseConfig.getSeckillDomain() + "/qst.htm";
    }

    @Override
    public SeckillQst resolveResult(String responseData) throws Exception {
        return GsonUtil.parseJson(responseData, new TypeToken<SeckillQst>() {
        });
    }

}
