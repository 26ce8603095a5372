// Stand-in for the TOP SDK's TvpayOrderQueryResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;

public class TvpayOrderQueryResponse extends TaobaoResponse {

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
        private QueryOrderResultDo data;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public Boolean getSuccess() {
            return success;
        }

        public QueryOrderResultDo getData() {
            return data;
        }
    }

    public static class QueryOrderResultDo extends TaobaoObject {
        @JSONField(name = "status")
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
