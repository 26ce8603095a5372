// Stand-in for the TOP SDK's ApiRuleException (outside code that no registry may serve here): a request
// that fails its own check.
package com.taobao.api;

public class ApiRuleException extends ApiException {
    public ApiRuleException(String errCode, String errMsg) {
        super(errCode, errMsg);
    }
}
