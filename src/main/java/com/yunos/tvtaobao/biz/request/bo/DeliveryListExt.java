package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * The keys of a parcel: its trade and trace number.
 */
public class DeliveryListExt implements Serializable {

    private String tradeId;
    private String traceNo;

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }
}
