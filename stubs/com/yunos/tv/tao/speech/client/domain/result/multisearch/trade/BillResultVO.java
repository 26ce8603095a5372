// Stand-in for the TV speech service client's answer bean BillResultVO (outside code that no registry may serve
// here): the fields the voice screens read, bound from the answer's JSON under the same names.
package com.yunos.tv.tao.speech.client.domain.result.multisearch.trade;

import java.io.Serializable;
import java.util.List;

public class BillResultVO implements Serializable {
    private String spoken;
    private List<String> tips;
    private String beginTime;
    private String endTime;
    private TradeBillResultDO tradeBillResultDO;

    public String getSpoken() {
        return spoken;
    }

    public void setSpoken(String spoken) {
        this.spoken = spoken;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public TradeBillResultDO getTradeBillResultDO() {
        return tradeBillResultDO;
    }

    public void setTradeBillResultDO(TradeBillResultDO tradeBillResultDO) {
        this.tradeBillResultDO = tradeBillResultDO;
    }
}
