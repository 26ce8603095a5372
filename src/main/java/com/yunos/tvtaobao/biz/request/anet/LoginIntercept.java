/*
 * A request interceptor whose before-send and after-response hooks are both native, loaded by the
 * static initializer. It declares private string constants for two not-logged-in result codes and
 * an empty-data refresh marker.
 */
package com.yunos.tvtaobao.biz.request.anet;

import android.app.Activity;

import com.j2c.enhance.SoLoad935696209;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.inters.RequestIntercept;
import com.zalriria.android.tvanet.res.AResponse;

public class LoginIntercept implements RequestIntercept {

    private static final String TAG = "LoginIntercept";

    /**
     * 因为登录失败的原因
     */
    private static final String EMPTY_DATA_REFRESH_INIT = "EMPTY_DATA_REFRESH_INIT";
    /**
     * 未登录的code码
     */
    private static final String NEED_LOGIN_CODE = "USER_NOT_LOGIN";
    /**
     * A second not-logged-in code next to NEED_LOGIN_CODE, so more than one result value may be
     * treated as not logged in.
     */
    private static final String NEED_LOGIN_ZXWJ = "ZXWJ_USER_NOT_SELECT";

    static {
        SoLoad935696209.loadJ2CSo("rca.rc.zalriria_alijtca_plus", LoginIntercept.class);
    }

    @Override
    public native boolean onBeforeIntercept(Activity activity, TVANet.Request request);

    @Override
    public native AResponse onAfterIntercept(Activity activity, TVANet.Request request, AResponse response);

}
