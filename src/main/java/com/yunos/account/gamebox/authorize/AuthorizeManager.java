/*
 * Decides whether the signed-in account has authorized a given app key, and hands prepared
 * authorization tasks to a shared thread pool. isAuthorize first validates the stored token and
 * reads that result straight from the returned future, logging the account out when validation
 * returns an error code. Only if the account is still logged in does it ask the account service
 * for the app's OAuth info. The answer is the authStatus flag parsed from the reply's JSON and
 * comes back through AuthResult, often on a later callback. If a method is missing from the
 * installed account library, the same query goes through the generic yunosCommonApi call instead.
 */
package com.yunos.account.gamebox.authorize;

import com.aliyun.ams.tyid.service.ThreadPoolExecutorFactory;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.account.R;
import com.yunos.account.callback.IAccountCallback;
import com.yunos.account.gamebox.authorize.task.AuthorizeTask;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.PublicLib;

import java.io.IOException;
import java.util.HashMap;

public class AuthorizeManager {
    private static final String TAG = "Authorize";

    private static AuthorizeManager mInstance;

    /**
     * Receives the outcome of isAuthorize; status is true only when the app-info reply had code
     * 200 and its JSON parsed to a result with authStatus set.
     */
    public interface AuthResult {

        /**
        * @param status if has authorize
        */
        void authResultCallback(boolean status);
    }

    private AuthorizeManager() {}

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static AuthorizeManager getAuthorizeManager() {
        if (mInstance == null) {
            synchronized (AuthorizeManager.class) {
                mInstance = new AuthorizeManager();
            }
        }
        return mInstance;
    }

    public void isAuthorize(final Context context, String appKey, final AuthResult callback) {
        try {
            final TYIDManager tyidManager = TYIDManager.get(context);

            // Does nothing; the validation result is taken from the future returned below instead.
            TYIDManagerCallback<Bundle> mCallback = new TYIDManagerCallback<Bundle>() {
                @Override
                public void run(TYIDManagerFuture<Bundle> future) {
                }
            };
            TYIDManagerFuture<Bundle> future = tyidManager.yunosValidateToken(mCallback, null);
            int retCode = -1;
            Bundle bundle = null;
            try {
                bundle = future.getResult();
                retCode = bundle.getInt("code");
            } catch (Exception e) {
                Config.Logger.debug(TAG, "exception ->" + e);
                callback.authResultCallback(false);
                return;
            }

            Config.Logger.debug(TAG, "yunosValidateToken:::" + retCode);
            // Only positive codes other than 200 and -101 trigger a logout. For example, 401 logs
            // out, while 200, -101, 0 and any negative code leave the session alone.
            if (retCode != 200 && retCode != -101 && retCode > 0) {
                int codeLogout = tyidManager.yunosLogout();
                Config.Logger.debug(TAG, "yunosValidateToken yunoslogout" + codeLogout);
                if (codeLogout == 200) {
                    // The logout broadcast goes out only when logout returned 200 and the login
                    // state read afterwards is no longer 200.
                    if (tyidManager.yunosGetLoginState() != 200) {
                        PublicLib.sendLogoutBroadcast(context);
                    }
                }
            }

            // Re-reading login state here makes a logout just performed above answer false without
            // querying app info.
            if (tyidManager.yunosGetLoginState() != 200) {
                callback.authResultCallback(false);
            } else {

                TYIDManagerCallback<Bundle> authCallback = new TYIDManagerCallback<Bundle>() {
                    @Override
                    public void run(TYIDManagerFuture<Bundle> bundle) {
                        Config.Logger.debug(TAG, "isAuthorize bundle::" + bundle);
                        // Stays false for a null future, a non-200 code, a null parse result or a
                        // caught TYIDException/IOException, so the callback still fires, with
                        // false.
                        boolean isAuthorize = false;
                        if (bundle != null) {
                            try {
                                Bundle result = bundle.getResult();
                                int retCode = result.getInt("code");
                                Config.Logger.debug(TAG, "isAuthorize retCode=" + retCode);
                                if (retCode == 200) {
                                    final String data = result.getString("yunos_raw_data");
                                    Config.Logger.debug(TAG, "isAuthorize data::" + data);

                                    AuthorizeResult authResult = JSON.parseObject(data, AuthorizeResult.class);

                                    if (authResult != null) {
                                        if (callback != null) {
                                            isAuthorize = authResult.isAuthStatus();

                                        }

                                    }
                                } else if (retCode == 75001) {
                                    Config.Logger.debug(TAG, "find password invalid");
                                    int codeLogout = tyidManager.yunosLogout();
                                    if (codeLogout == 200) {
                                        if (tyidManager.yunosGetLoginState() != 200) {
                                            PublicLib.sendLogoutBroadcast(context);
                                        }
                                    }
                                    Toast.makeText(context, context.getResources().getString(R.string.account_taobao_password_error), Toast.LENGTH_LONG).show();
                                }
                            } catch (TYIDException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        callback.authResultCallback(isAuthorize);
                    }
                };

                // Returns at once; authCallback delivers the answer.
                tyidManager.yunosGetOAuthAppInfo(appKey, authCallback, null);
            }
        } catch (TYIDException e) {
            e.printStackTrace();
            callback.authResultCallback(false);
        } catch (NoSuchMethodError e) {
            Config.Logger.debug(TAG, "exception ->" + e);
            Config.Logger.debug(TAG, "maybe an old version system, go to use common api.");
            HashMap<String, String> extra = new HashMap<String, String>();

            try {
                // The "api" entry names the operation for the generic call, matching the name
                // passed as its fourth argument.
                extra.put("api", "yunosGetOAuthAppInfo");
                extra.put("appKey", appKey);

                TYIDManager.get(context).yunosCommonApi(new TYIDManagerCallback<Bundle>() {

                    @Override
                    public void run(TYIDManagerFuture<Bundle> bundle) {
                        boolean isAuthorize = false;
                        if (bundle != null) {
                            try {
                                Bundle result = bundle.getResult();
                                int retCode = result.getInt("code");
                                Config.Logger.debug(TAG, "yunosCommonApi retCode=" + retCode);
                                if (retCode == 200) {
                                    final String data = result.getString("yunos_raw_data");
                                    Config.Logger.debug(TAG, "isAuthorize data::" + data);

                                    AuthorizeResult authResult = JSON.parseObject(data, AuthorizeResult.class);
                                    if (authResult != null) {
                                        if (callback != null) {
                                            isAuthorize = authResult.isAuthStatus();
                                        }
                                    }
                                } else if (retCode == 75001) {

                                    // Unlike the main path, the broadcast here follows a 200
                                    // logout without re-checking the login state.
                                    int codeLogout = TYIDManager.get(context).yunosLogout();

                                    if (codeLogout == 200) {
                                        PublicLib.sendLogoutBroadcast(context);
                                    }
                                    Toast.makeText(context, context.getResources().getString(R.string.account_taobao_password_error), Toast.LENGTH_LONG).show();
                                }
                            } catch (TYIDException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        callback.authResultCallback(isAuthorize);
                    }
                }, extra, "yunosGetOAuthAppInfo", null);
                // use async to get result.

            } catch (TYIDException e1) {
                e1.printStackTrace();
                callback.authResultCallback(false);
            }
        }
    }

    public boolean isExpired(String appKey, IAccountCallback appCallback) {

        return false;
    }

    /**
     * Runs the task on the shared pool; a null task is only logged.
     */
    public void autoAuthorize(AuthorizeTask task) {
        if (task != null) {
            ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor().submit(task);
        } else {
            Config.Logger.error(TAG,"AuthorizeTask is null");
        }
    }
}
