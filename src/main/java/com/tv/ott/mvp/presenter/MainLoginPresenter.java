/*
 * Presenter contract for two startup calls; each takes a Context, and login also takes a
 * string-keyed parameter map.
 */
package com.tv.ott.mvp.presenter;

import android.content.Context;

import java.util.Map;

public interface MainLoginPresenter {
    /**
     * 服务器时间同步
     */
    void serverTime(Context context);

    /**
     * 设备登录
     */
    void machineLogin(Map<String, Object> param, Context context);
}
