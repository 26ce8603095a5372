/*
 * Requests an OAuth authorization code for one app key from the account service and sends the
 * outcome to the caller's IAccountCallback. createTaskID registers the task with TaskManager; run
 * then starts an asynchronous request whose callback parses the reply, records a tracking event
 * and calls returnResult, which delivers the result and removes the task by its stored ID. If the
 * installed service lacks the dedicated token method, run catches NoSuchMethodError and sends the
 * same request through the service's generic API call. Both paths share one parsing routine and
 * the mErrCode field.
 */
package com.yunos.account.gamebox.authorize.task;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.UserTrackManager;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizeTask implements Runnable {

    private static final String TAG = "Authorize";
    /**
     * Result code sent to the callback. It stays at this value unless a reply has code 200 and its
     * raw data parses as JSON, which sets it to -1001.
     */
    private int mErrCode = -1007;
    private Context mContext;
    private TYIDManager mTyidManager;
    private TaskParams mTaskParams;
    /**
     * Stays 0 until createTaskID runs, so returnResult would delete the wrong entry if run is
     * called first.
     */
    private int mTaskID;

    public AuthorizeTask(Context context, TaskParams taskParams) {
        mContext = context;
        mTaskParams = taskParams;
        try {
            //创建tyidManager
            mTyidManager = TYIDManager.get(mContext);
        } catch (TYIDException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建一个任务ID
     * @return 任务ID
     */
    public int createTaskID() {
        // 添加任务ID。
        mTaskID = TaskManager.getInstance().addTask(this);
        // When an equal task is already registered, this is that task's ID and this instance
        // replaces it.
        return mTaskID;
    }

    public int getTaskID() {
        return mTaskID;
    }

    public TaskParams getAuthParams() {
        return mTaskParams;
    }

    /**
     * Joins app key, package name and the current login ID with underscores; for example "k", "p"
     * and login "u" give "k_p_u".
     */
    public String getTaskKey () {
        String logigID = mTyidManager.yunosGetLoginId();
        //创建授权任务Key
        return mTaskParams.mAppKey + "_" + mTaskParams.mPackageName + "_" + logigID;
    }

    /**
     * Synchronized so the two callbacks can't deliver at once. The task is removed from
     * TaskManager even when the callback is null, its binder is dead, or the call throws
     * RemoteException.
     */
    public synchronized void returnResult(int errCode, String authorizeCode, Bundle bundle) {
        Config.Logger.debug(TAG, "returnResult::::::::::::::" + mTaskParams.mAccountCallback);
        try {
            if (mTaskParams.mAccountCallback != null) {
                Config.Logger.debug(TAG, "returnResult: result:" + errCode + ",hasCode:" + (authorizeCode != null));
                if (mTaskParams.mAccountCallback.asBinder().isBinderAlive()) {
                     mTaskParams.mAccountCallback.getAuthorizeCode(errCode, authorizeCode, bundle);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        TaskManager.getInstance().deleteTask(mTaskID);
    }

    @Override
    public void run() {
        Config.Logger.debug(TAG, "mTaskParams.mAppKey::" + mTaskParams.mAppKey);
        try {
            // The callback runs later, once the service replies; run itself returns right after
            // starting the request.
            mTyidManager.yunosGenerateOAuthToken(mTaskParams.mAppKey, new TYIDManagerCallback<Bundle>() {
                @Override
                public void run(TYIDManagerFuture<Bundle> bundle) {

                    Config.Logger.debug(TAG, "yunosGenerateOAuthToken bundle::" + bundle);

                    // Stays null on any failure, so the callback then gets a null code with
                    // mErrCode still -1007.
                    String vo = null;
                    if (bundle != null) {
                        try {
                            // 获取授权码.
                            Bundle result = bundle.getResult();
                            int retCode = result.getInt("code");
                            Config.Logger.debug(TAG, "yunosGenerateOAuthToken retCode=" + retCode);
                            // Only 200 counts as success; every other code is reported to tracking
                            // and leaves the error code unchanged.
                            if (retCode == 200) {
                                String data = result.getString("yunos_raw_data");
                                Config.Logger.debug(TAG, "data received::" + (data != null));
                                try {
                                    JSONObject jsonData = new JSONObject(data);

                                    // optString yields an empty string when "result" is absent,
                                    // and the error code still becomes -1001 in that case.
                                    vo = jsonData.optString("result");
                                    mErrCode = -1001;

                                    UserTrackManager.customEventAuthLeave(true, 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                UserTrackManager.customEventAuthLeave(false, retCode);
                            }
                        } catch (TYIDException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached on every outcome, including a null future and caught exceptions, so
                    // the caller always gets an answer.
                    returnResult(mErrCode, vo, mTaskParams.mBundle);
                }
            }, null);
        } catch (final java.lang.NoSuchMethodError e) {
            Config.Logger.debug(TAG, "exception ->" + e);
            Config.Logger.debug(TAG, "maybe an old version system, go to use common api.");

            // The generic call takes the API name and app key as string parameters instead of
            // typed arguments.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("api", "yunosGenerateOAuthToken");
            params.put("appKey", mTaskParams.mAppKey);
            mTyidManager.yunosCommonApi(new TYIDManagerCallback<Bundle>() {
                @Override
                public void run(TYIDManagerFuture<Bundle> bundle) {
                    Config.Logger.debug(TAG, "yunosCommonApi: yunosGenerateOAuthToken bundle::" + bundle);
                    String vo = null;
                    if (bundle != null) {
                        try {
                            // 获取授权码.
                            Bundle result = bundle.getResult();
                            int retCode = result.getInt("code");
                            Config.Logger.debug(TAG, "yunosCommonApi: yunosGenerateOAuthToken retCode=" + retCode);
                            if (retCode == 200) {
                                String data = result.getString("yunos_raw_data");
                                Config.Logger.debug(TAG, " yunosCommonApi data received::" + (data != null));
                                try {
                                    JSONObject jsonData = new JSONObject(data);

                                    vo = jsonData.optString("result");
                                    mErrCode = -1001;

                                    UserTrackManager.customEventAuthLeave(true, 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                UserTrackManager.customEventAuthLeave(false, retCode);
                            }
                        } catch (TYIDException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Mirrors the first path: delivered on every outcome, with -1007 and a null
                    // code unless parsing succeeded.
                    returnResult(mErrCode, vo, mTaskParams.mBundle);
                }
            }, params, "yunosGenerateOAuthToken", null);
        }

    }
}
