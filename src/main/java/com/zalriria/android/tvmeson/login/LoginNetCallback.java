/*
 * Network callback whose beforeResult returns true for the USER_NOT_LOGIN and ZXWJ_USER_NOT_SELECT
 * error codes and leaves every other response to the base class.
 */
package com.zalriria.android.tvmeson.login;

import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;

public abstract class LoginNetCallback<T> extends ANetCallback<T> {
    @Override
    public boolean beforeResult(AResponse<T> response) {
        String errorCode = response.getErrorCode();
        if("USER_NOT_LOGIN".equals(errorCode) || "ZXWJ_USER_NOT_SELECT".equals(errorCode)){
            return true;
        }
        return super.beforeResult(response);
    }
}
