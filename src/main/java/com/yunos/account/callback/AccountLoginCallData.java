/*
 * Single-method callback handed a string code plus a numeric error code and its message.
 */
package com.yunos.account.callback;

public interface AccountLoginCallData {

    void handleHttpReturn(String code, long errCode, String errMsg);
}
