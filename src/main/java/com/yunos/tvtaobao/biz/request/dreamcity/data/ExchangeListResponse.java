package com.yunos.tvtaobao.biz.request.dreamcity.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The exchange list of a Dream City activity.
 */
public class ExchangeListResponse {
    @JSONField(name = "exchangeList")
    public List<ExchangeItem> exchangeList;
}
