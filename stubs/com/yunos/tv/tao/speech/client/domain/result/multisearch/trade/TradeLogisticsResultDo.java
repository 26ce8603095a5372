// Stand-in for the TV speech service client's answer bean TradeLogisticsResultDo (outside code that no registry may serve
// here): the fields the voice screens read, bound from the answer's JSON under the same names.
package com.yunos.tv.tao.speech.client.domain.result.multisearch.trade;

import java.io.Serializable;
import java.util.List;
import com.zalriria.voicesdk.bean.LogisticsDo;

public class TradeLogisticsResultDo implements Serializable {
    private String code;
    private String errorCode;
    private List<LogisticsDo> model;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<LogisticsDo> getModel() {
        return model;
    }

    public void setModel(List<LogisticsDo> model) {
        this.model = model;
    }
}
