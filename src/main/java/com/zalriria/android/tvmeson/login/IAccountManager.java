package com.zalriria.android.tvmeson.login;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

/**
 * One account backend. UserManager files it under the type that isSupportType returns, and
 * registerUserManager(IAccountManager) accepts it only for 100, 200 or 0.
 */
public interface IAccountManager {

    String getUserId();

    String getNickName();

    /**
     * 登录
     * @param context
     * @param param
     */
    void toLogin(Context context, Map<String, Serializable> param);

    /**
     * 退出
     * @param context
     */
    void toLogout(Context context);

    /**
     * 退出
     * @param context
     */
    void toLogoutReal(Context context);

    /**
     * 移除账号
     * @param context
     * @param param
     */
    void toRemove(Context context, Map<String, Serializable> param);

    /***
     * 选择账号
     * @param context
     * @param param
     */
    void toSelect(Context context, Map<String, Serializable> param);

    boolean isLogin();

    void checkLogin(ILoginCallback loginCallback);

    void refreshLoginTime();

    /**
     * 获取头像
     * @return
     */
    String getProfilePhoto();

    void clearCache();

    /**
     *
     * @return login type @LoginType
     *
     */
    @UserManager.LoginType
    int isSupportType();
}
