// Stand-in for the TOP SDK's TvpayRenewalThreadCreateResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;
import java.util.List;

public class TvpayRenewalThreadCreateResponse extends TaobaoResponse {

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
        private CreateRenewalOrderThreadResultDo data;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public Boolean getSuccess() {
            return success;
        }

        public CreateRenewalOrderThreadResultDo getData() {
            return data;
        }
    }

    public static class CreateRenewalOrderThreadResultDo extends TaobaoObject {
        @JSONField(name = "title")
        private String title;
        @JSONField(name = "background_hint")
        private String backgroundHint;
        @JSONField(name = "contents")
        private List<Pair> contents;

        public String getTitle() {
            return title;
        }

        public String getBackgroundHint() {
            return backgroundHint;
        }

        public List<Pair> getContents() {
            return contents;
        }
    }

    public static class Pair extends TaobaoObject {
        @JSONField(name = "key")
        private String key;
        @JSONField(name = "value")
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
