package com.yunos.tvtaobao.payment.request;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

/**
 * The switch answer: its "globalJsonConfig" (an object, or its JSON text) bound to GlobalConfig;
 * null when the answer has none or it does not parse.
 */
public class TvTaoBaoSwitchBean {

    public GlobalConfig globalJsonConfig;

    public TvTaoBaoSwitchBean(JSONObject data) {
        Object config = data == null ? null : data.opt("globalJsonConfig");
        if (config != null && config != JSONObject.NULL) {
            try {
                globalJsonConfig = JSON.parseObject(config.toString(), GlobalConfig.class);
            } catch (Exception e) {
                globalJsonConfig = null;
            }
        }
    }
}
