/*
 * Sends report requests through the configured RequestDelegate to a login, an item detail and a
 * btoc endpoint, and does nothing when no delegate is set. Each request carries the user name and
 * set-top box id when they are non-empty, plus need_auth____=true, and its response only goes to
 * the debug log. taoKeFirstLoginAnalysis sends a login report without checking the session and
 * stores a next-allowed time. taoKeLoginAnalysis sends one only for a valid session once that time
 * has passed, then moves it forward. The detail and btoc reports need a non-null context and a
 * logged-in user and have no time limit.
 */
package com.zalriria.android.tvcommon.util;

import android.content.Context;
import android.text.TextUtils;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.login.LoginService;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;

import java.util.HashMap;

public class TaoKeAnalysisUtil  {
    private static final String TAG = "TaoKeAnalysisUtil";

    public static void taoKeLoginAnalysis(Context context) {
        if (context == null) {
            return;
        }
        // Read from SharePreUtil, which gives "nothing" when no name was stored; that value is
        // non-empty and so is sent as name.
        String username = SharePreUtil.getString(context, SharePreUtil.KEY_USERNAME);
        String stbId = DeviceUtil.getStbID();
        TvBuyLog.d(TAG, "login stbId ：" + stbId);
		boolean isLogin = MemberSDK.getService(LoginService.class)
				.checkSessionValid();
        // The session is checked before the time, so a logged-out user leaves the stored time
        // unchanged.
        if (!isLogin) {
            return;
        }
        // The stored value is the earliest next report time, written by taoKeFirstLoginAnalysis.
        // The -1 default lets the first call through, and this method moves the value forward
        // by seven days when it sends the report.
        long lastTime = SharePreUtil.getTaoKeLogin(context);
		long thisTime = System.currentTimeMillis();
		if (thisTime < lastTime) {
			return;
		}
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        // The next time is saved before the request is sent, so a failed request still waits a
        // full week, and it is saved only when a delegate exists. Example: a call at time T stores
        // T + 604800000, and calls before that return early.
        SharePreUtil.saveTvBuyTaoKe(context, thisTime + 604800000L);
        final HashMap<String, String> params = new HashMap<String, String>();
        if(!TextUtils.isEmpty(username)){
            params.put("name" , username);
        }
        if (!TextUtils.isEmpty(stbId)) {
            params.put("login",stbId);
        }
        params.put("need_auth____","true");
        // These log lines use the taoKeFirstLoginAnalysis label, so output from both login reports
        // looks the same.
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.taokeservice.login", "1.0", params, true, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int type, String json) {
                TvBuyLog.d(TAG,"taoKeFirstLoginAnalysis.loginSuccess : " + json);
            }
            @Override
            public void onError(int errorCode, String errorMessage, String s2) {
                TvBuyLog.d(TAG,"taoKeFirstLoginAnalysis.onError errorCode:  " + errorMessage + " errorMsg:" + s2);
            }
        });
    }

    public static void taoKeDetailAnalysis(Context context, final String tid) {
        if (context == null) {
            return;
        }
        TvBuyLog.d(TAG,"detail tid ：" + tid);
		// Login here is checked through UserManager, not through the MemberSDK session that the
		// other reports use.
		boolean isLogin = UserManager.isLogin();
        if (!isLogin) {
            return;
        }
        String username = SharePreUtil.getString(context, SharePreUtil.KEY_USERNAME);
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        final String stbId = DeviceUtil.getStbID();
        final HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(username)) {
            params.put("name", username);
        }
        if (!TextUtils.isEmpty(stbId)) {
            params.put("login", stbId);
        }
        String source_type = null;
        if (!TextUtils.isEmpty(source_type)) {
            params.put("source_type", source_type);
        }
        // tid is sent only when non-empty, and each call sends one request with no stored time
        // check.
        if (!TextUtils.isEmpty(tid)) {
            params.put("tid", tid);
        }
        final String sellerId = null;
        if (!TextUtils.isEmpty(sellerId)) {
            params.put("sellerId",sellerId);
        }
        params.put("need_auth____","true");
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.taokeservice.info", "1.0", params, true, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int type,String json) {
                TvBuyLog.d(TAG,"taoKeDetailAnalysis.loginSuccess:" + json);
            }
            @Override
            public void onError(int errorCode,String errorMessage,String s2) {
                TvBuyLog.d(TAG,"taoKeDetailAnalysis.onError errorCode:  " + errorMessage + " errorMsg:" + s2);
            }
        });
    }

    /**
     * Unlike taoKeLoginAnalysis, this method checks neither the context nor the session, and it
     * takes the name from its argument instead of SharePreUtil.
     */
    public static void taoKeFirstLoginAnalysis(Context context,String username) {
        String stbId = DeviceUtil.getStbID();
        TvBuyLog.d(TAG,"login stbId ：" + stbId);
        // the next login report is allowed after seven days
        long longTime = System.currentTimeMillis() + 604800000L;
        // Stored before the delegate check, so taoKeLoginAnalysis is held back even when no
        // request is sent here.
        SharePreUtil.saveTvBuyTaoKe(context, longTime);
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        if(!TextUtils.isEmpty(username)){
            params.put("name" , username);
        }
        if (!TextUtils.isEmpty(stbId)) {
            params.put("login",stbId);
        }
        params.put("need_auth____","true");
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.taokeservice.login", "1.0", params, true, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int type, String json) {
                TvBuyLog.d(TAG,"taoKeFirstLoginAnalysis.loginSuccess : " + json);
            }
            @Override
            public void onError(int errorCode, String errorMessage, String s2) {
                TvBuyLog.d(TAG,"taoKeFirstLoginAnalysis.onError errorCode:  " + errorMessage + " errorMsg:" + s2);
            }
        });
    }

    /**
     * Same checks and parameters as taoKeLoginAnalysis, but without the stored time, and sent to
     * the btoc endpoint.
     */
    public static void taoKeJHSAnalysis(Context context) {
        if (context == null) {
            return;
        }
		boolean isLogin = MemberSDK.getService(LoginService.class)
				.checkSessionValid();
        if (!isLogin) {
            return;
        }
        String stbId = DeviceUtil.getStbID();
        String username = SharePreUtil.getString(context, SharePreUtil.KEY_USERNAME);
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        final HashMap<String, String> params = new HashMap<String, String>();
        if(!TextUtils.isEmpty(username)){
            params.put("name" , username);
        }
        if(!TextUtils.isEmpty(stbId)){
            params.put("login",stbId);
        }
        params.put("need_auth____","true");
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.taokeservice.btoc", "1.0", params, true, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int type,String json) {
                TvBuyLog.d(TAG,"taoKeJHSAnalysis.loginSuccess : " + json);
            }
            @Override
            public void onError(int errorCode,String errorMessage,String s2) {
                TvBuyLog.d(TAG,"taoKeJHSAnalysis.onError errorCode:  " + errorMessage + " errorMsg:" + s2);
            }
        });
    }
}
