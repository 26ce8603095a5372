package com.yunos.tvtaobao.payment.request;

import org.json.JSONObject;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * Asks the server for the app's switches; with withGlobalConfig the answer carries the global
 * config too (TvTaoBaoSwitchBean). queryParams and extParams are the JSON texts that
 * GlobalConfigInfo makes of the device and app. The api name is chosen here: the tree does not
 * give it.
 */
public class TvtaobaoSwitchRequest extends MtopRequest {

    static final String API = "mtop.taobao.garvotra.system.switch.query";

    public TvtaobaoSwitchRequest(boolean withGlobalConfig, String queryParams, String extParams) {
        setApiName(API);
        setVersion("1.0");
        setNeedEcode(false);
        setNeedSession(false);
        dataParams.put("globalConfig", String.valueOf(withGlobalConfig));
        dataParams.put("queryParams", queryParams);
        dataParams.put("extParams", extParams);
        setData(new JSONObject(dataParams).toString());
    }
}
