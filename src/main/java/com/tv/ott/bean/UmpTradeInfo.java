/*
 * Trade result whose snake_case JSON keys Gson maps to these fields; status starts at 0.
 */
package com.tv.ott.bean;

import com.google.gson.annotations.SerializedName;

public class UmpTradeInfo {
    public int status;
    @SerializedName("trade_id")
    public String tradeId;
    @SerializedName("alipay_uid")
    public String alipayUid; // 支付宝UID
    public String errorMsg;
    
    public UmpTradeInfo() {
    	this.status = 0;
    }
}
