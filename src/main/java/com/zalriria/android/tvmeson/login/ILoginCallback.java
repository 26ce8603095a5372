package com.zalriria.android.tvmeson.login;

/**
 * UserManager delivers a result at most once per pending operation, then drops the callback.
 */
public interface ILoginCallback {
    /**
     * 返回登录结果
     * @param type 登录类型 UserManager#LOGIN_TYPE_XXX
     * @param status 登录结果 UserManager#LOGIN_STATUS_XXX
     * @param id 登录id
     */
    void onResult(int type, int status, String id);
}
