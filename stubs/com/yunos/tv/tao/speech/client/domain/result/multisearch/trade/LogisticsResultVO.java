// Stand-in for the TV speech service client's answer bean LogisticsResultVO (outside code that no registry may serve
// here): the fields the voice screens read, bound from the answer's JSON under the same names.
package com.yunos.tv.tao.speech.client.domain.result.multisearch.trade;

import java.io.Serializable;

public class LogisticsResultVO implements Serializable {
    private TradeLogisticsResultDo tradeLogisticsResultDo;

    public TradeLogisticsResultDo getTradeLogisticsResultDo() {
        return tradeLogisticsResultDo;
    }

    public void setTradeLogisticsResultDo(TradeLogisticsResultDo tradeLogisticsResultDo) {
        this.tradeLogisticsResultDo = tradeLogisticsResultDo;
    }
}
