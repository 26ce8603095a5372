package com.ixravan.garvotra.payment.alipay.request.base;

import java.util.Map;

/**
 * An mtop request of the payment module: its api, version, method and params; MtopHelper sends it.
 */
public abstract class BaseMtopRequest {

    private boolean needEcode;

    public abstract Map<String, String> getParams();

    public abstract String getApi();

    public abstract String getApiVersion();

    public boolean isPost() {
        return false;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }
}
