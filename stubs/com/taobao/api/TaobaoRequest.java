// Stand-in for the TOP SDK's TaobaoRequest (outside code that no registry may serve here).
package com.taobao.api;

import java.util.Map;

public interface TaobaoRequest<T extends TaobaoResponse> {

    String getApiMethodName();

    Map<String, String> getTextParams();

    Class<T> getResponseClass();

    void check() throws ApiRuleException;

    Long getTimestamp();

    void setTimestamp(Long timestamp);

    Map<String, String> getHeaderMap();
}
