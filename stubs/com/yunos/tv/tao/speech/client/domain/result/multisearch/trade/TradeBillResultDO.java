// Stand-in for the TV speech service client's answer bean TradeBillResultDO (outside code that no registry may serve
// here): the fields the voice screens read, bound from the answer's JSON under the same names.
package com.yunos.tv.tao.speech.client.domain.result.multisearch.trade;

import java.io.Serializable;
import java.util.List;
import com.zalriria.voicesdk.bean.BillDo;

public class TradeBillResultDO implements Serializable {
    private String code;
    private String errorCode;
    private Model model;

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

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    /** The bill: the total amount in cents and its entries. */
    public static class Model implements Serializable {
        private String amounts;
        private List<BillDo> detailDOList;

        public String getAmounts() {
            return amounts;
        }

        public void setAmounts(String amounts) {
            this.amounts = amounts;
        }

        public List<BillDo> getDetailDOList() {
            return detailDOList;
        }

        public void setDetailDOList(List<BillDo> detailDOList) {
            this.detailDOList = detailDOList;
        }
    }
}
