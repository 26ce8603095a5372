/*
 * Handles login around requests. Before a request that needs login, it sets the needLogin flag,
 * which TVANetRequestImpl.doRequest later consumes. If the user is logged out, the request's login
 * type is 200 and that type is supported, it opens login and returns true. After a response, error
 * codes trigger login screens, logout or an SDK config refresh.
 */
package com.zalriria.android.tvcommon.delegate.common;

import android.app.Activity;
import android.text.TextUtils;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.inters.RequestIntercept;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.UserManager;

public class TVLoginIntercept implements RequestIntercept {
    private static final String TAG = "LoginIntercept";
    private static final String NEED_LOGIN_CODE = "USER_NOT_LOGIN";
    private static final String NEED_LOGIN_ZXWJ = "ZXWJ_USER_NOT_SELECT";
    private static final String SESSION_EXPIRED_CODE = "FAIL_SYS_SESSION_EXPIRED";
    private static final String EMPTY_DATA_REFRESH_INIT = "EMPTY_DATA_REFRESH_INIT";
    private static final String ANDROID_SYS_LOGIN_FAIL = "ANDROID_SYS_LOGIN_FAIL";
    @Override
    public boolean onBeforeIntercept(Activity activity, TVANet.Request request) {
        if (request.isNeedLogin()) {
            IRequestParam param = request.getRequestParam();
            if (param instanceof ARequestParams) {
                try {
                    ((ARequestParams) param).addFlagMap("needLogin",true);
                }catch (Throwable throwable) {

                }
            }
            // The imported UserManager is used for the logged-in check, and the fully qualified
            // tvmeson UserManager opens login.
            if (!UserManager.isLogin()
                    && 200 == request.getLoginType()) {
                if(com.zalriria.android.tvmeson.login.UserManager.get().isSupportType(200)) {
                    com.zalriria.android.tvmeson.login.UserManager.get().toLogin(activity);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public AResponse onAfterIntercept(Activity activity, TVANet.Request request, AResponse res) {
        // A null response is passed on as null, with no actions.
        if (res == null) {
            return null;
        }
        // Login screens open only when the request is bound to this activity's hash name. The
        // logout and config refresh below run for any activity.
        if (TextUtils.equals(request.getBindContext(), TVANet.getInstance().getActivityHashName(activity))) {
            if (NEED_LOGIN_ZXWJ.equals(res.getErrorCode())) {
                com.zalriria.android.tvmeson.login.UserManager.get().toLogin(activity);
            } else if (NEED_LOGIN_CODE.equals(res.getErrorCode())) {
                // USER_NOT_LOGIN and ANDROID_SYS_LOGIN_FAIL open login with argument 100, while
                // ZXWJ_USER_NOT_SELECT uses the plain call.
                com.zalriria.android.tvmeson.login.UserManager.get().toLogin(activity,100);
            }else if(ANDROID_SYS_LOGIN_FAIL.equals(res.getErrorCode())) {
                com.zalriria.android.tvmeson.login.UserManager.get().toLogin(activity,100);
            }
        }
        if(SESSION_EXPIRED_CODE.equals(res.getErrorCode())) {
            UserManager.logout(null, activity);
        }
        if(EMPTY_DATA_REFRESH_INIT.equals(res.getErrorCode())) {
            CommonConstans.initSdkConfig(activity,null);
        }
        return res;
    }
}
