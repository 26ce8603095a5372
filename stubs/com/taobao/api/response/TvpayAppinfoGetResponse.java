// Stand-in for the TOP SDK's TvpayAppinfoGetResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;

public class TvpayAppinfoGetResponse extends TaobaoResponse {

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
        private GetAppInfoResultDo data;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public Boolean getSuccess() {
            return success;
        }

        public GetAppInfoResultDo getData() {
            return data;
        }
    }

    public static class GetAppInfoResultDo extends TaobaoObject {
        @JSONField(name = "app_config")
        private AppConfigDo appConfig;

        public AppConfigDo getAppConfig() {
            return appConfig;
        }
    }

    public static class AppConfigDo extends TaobaoObject {
        @JSONField(name = "config_props")
        private String configProps;

        public String getConfigProps() {
            return configProps;
        }
    }
}
