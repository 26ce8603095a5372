// Stand-in for the TOP SDK's CoinConsumeOrder (outside code that no registry may serve here): the fields of this domain bean, bound by name from the answer's JSON.
package com.taobao.api.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoObject;
import java.util.Date;

public class CoinConsumeOrder extends TaobaoObject {

    @JSONField(name = "amount")
    private Long amount;
    @JSONField(name = "credit_amount")
    private Long creditAmount;
    @JSONField(name = "credit_period")
    private Date creditPeriod;
    @JSONField(name = "promotion")
    private ConsumePromotionResultDO promotion;
    @JSONField(name = "result")
    private String result;

    public Long getAmount() {
        return amount;
    }

    public Long getCreditAmount() {
        return creditAmount;
    }

    public Date getCreditPeriod() {
        return creditPeriod;
    }

    public ConsumePromotionResultDO getPromotion() {
        return promotion;
    }

    public String getResult() {
        return result;
    }
}
