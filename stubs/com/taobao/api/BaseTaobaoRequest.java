// Stand-in for the TOP SDK's BaseTaobaoRequest (outside code that no registry may serve here): a
// request's own text parameters, timestamp and headers.
package com.taobao.api;

import com.taobao.api.internal.util.TaobaoHashMap;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseTaobaoRequest<T extends TaobaoResponse> implements TaobaoRequest<T> {

    protected Map<String, String> headerMap;
    protected TaobaoHashMap udfParams;
    protected Long timestamp;

    public void putOtherTextParam(String key, String value) {
        if (udfParams == null) udfParams = new TaobaoHashMap();
        udfParams.put(key, value);
    }

    @Override
    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public Map<String, String> getHeaderMap() {
        if (headerMap == null) headerMap = new HashMap<String, String>();
        return headerMap;
    }

    public void putHeaderParam(String key, String value) {
        getHeaderMap().put(key, value);
    }
}
