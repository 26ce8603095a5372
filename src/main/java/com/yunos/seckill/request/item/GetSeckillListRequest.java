/*
 * Fetches the seckill list from a full URL and parses the answer into SeckillList, with no extra
 * parameters. A URL that fails StringUtil.isUrl leaves the configured default in place.
 */
package com.yunos.seckill.request.item;

import com.google.gson.reflect.TypeToken;
import com.yunos.seckill.bo.seckill.SeckillList;
import com.yunos.seckill.config.BaseConfig;
import com.yunos.seckill.util.GsonUtil;
import com.yunos.seckill.util.StringUtil;
import com.yunos.tvtaobao.biz.request.base.BaseHttpRequest;

import java.util.Map;

public class GetSeckillListRequest extends BaseHttpRequest {

    private static final long serialVersionUID = -4672906323036255552L;
    private String url;

    /**
     * The default comes from BaseConfig.getSeckillListDomain and is kept whenever the given string
     * is rejected.
     */
    private GetSeckillListRequest() {
        url = BaseConfig.getSeckillListDomain();
    }

    public GetSeckillListRequest(String url) {
        this();
        if (StringUtil.isUrl(url)) {
            this.url = url;
        }
    }

    /**
     * getUrl and getHttpDomain both return this one string, so the whole address comes from the
     * caller or the default.
     */
    @Override
    public String getUrl() {
        return url;
    }

    @Override
    protected String getHttpDomain() {
        return url;
    }

    @Override
    public SeckillList resolveResult(String responseData) throws Exception {
        return GsonUtil.parseJson(responseData, new TypeToken<SeckillList>() {
        });
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }
}
