/*
 * Prepares a GET request for version 6.0 of an item-detail API. It extends NetworkRequest rather
 * than the shared base used elsewhere, so no initExt step runs.
 */
package com.zalriria.android.tvcommon.request;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;

import java.util.HashMap;

public class TBDetailV6Request extends NetworkRequest {
    public TBDetailV6Request(String itemNumId) {
        this.apiName = "mtop.taobao.detail.getdetail";
        this.apiVersion = "6.0";
        this.isPost = false;
        this.paramMap = new HashMap<>();
        this.paramMap.put("itemNumId", itemNumId);
        // Fixed values are sent with every request, whatever the item is.
        this.paramMap.put("detail_v", "3.1.0");
        this.ttid = "142857@taobao_iphone_7.10.3";
    }
}
