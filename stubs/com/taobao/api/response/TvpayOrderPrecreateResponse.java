// Stand-in for the TOP SDK's TvpayOrderPrecreateResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;

public class TvpayOrderPrecreateResponse extends TaobaoResponse {

    @JSONField(name = "result")
    private TopResultDo result;

    public TopResultDo getResult() {
        return result;
    }

    public static class TopResultDo extends TaobaoObject {
        @JSONField(name = "code")
        private String code;
        @JSONField(name = "message")
        private String message;
        @JSONField(name = "success")
        private Boolean success;
        @JSONField(name = "data")
        private PrecreateOrderResultDo data;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public Boolean getSuccess() {
            return success;
        }

        public PrecreateOrderResultDo getData() {
            return data;
        }
    }

    public static class PrecreateOrderResultDo extends TaobaoObject {
        @JSONField(name = "out_order_no")
        private String outOrderNo;
        @JSONField(name = "qr_code")
        private String qrCode;

        public String getOutOrderNo() {
            return outOrderNo;
        }

        public String getQrCode() {
            return qrCode;
        }
    }
}
