/*
 * Queries the stock of one item from the seckill domain's /stock2.htm and parses the JSON answer
 * into SeckillItemStock. It always sends "f"="w", the item id and the uid. It adds skuId and the
 * answer as "an" only when they are non-empty.
 */
package com.yunos.seckill.request.item;

import com.google.gson.reflect.TypeToken;
import com.yunos.seckill.bo.SeckillItemStock;
import com.yunos.seckill.config.BaseConfig;
import com.yunos.seckill.util.GsonUtil;
import com.yunos.seckill.util.StringUtil;
import com.yunos.tvtaobao.biz.request.base.BaseHttpRequest;

import java.util.Map;

public class GetSeckillItemStockRequest extends BaseHttpRequest {

    private static final long serialVersionUID = 730725071464750075L;

    private String itemId;

    private String uid;

    private String skuId;

    private String answer;

    public GetSeckillItemStockRequest(String itemId, String uid, String skuId, String answer) {
        super();
        this.itemId = itemId;
        this.uid = uid;
        this.skuId = skuId;
        this.answer = answer;
    }

    @Override
    protected String getHttpDomain() {
        return BaseConfig.getSeckillDomain() + "/stock2.htm";
    }

    @Override
    protected Map<String, String> getAppData() {
        addParams("f", "w");
        addParams("id", itemId);
        addParams("uid", uid);
        // StringUtil.isEmpty gates both optional parameters; SeckillBusinessRequest passes null
        // for both, so its calls send only f, id and uid.
        if (!StringUtil.isEmpty(skuId)) {
            addParams("skuId", skuId);
        }
        if (!StringUtil.isEmpty(answer)) {
            addParams("an", answer);
        }
        return null;
    }

    @Override
    public SeckillItemStock resolveResult(String responseData) throws Exception {
        return GsonUtil.parseJson(responseData, new TypeToken<SeckillItemStock>() {
        });
    }
}
