/*
 * Single-method callback handed an Integer HTTP code, which, being boxed, may be null.
 */
package com.yunos.account.callback;

public interface AccountLoginCall {

    void handleHttpReturn(Integer httpCode);
}
