/*
 * Bound service that lets other apps use the IAccountInformation binder to read login state, to
 * ask whether an app key is authorized, and to start authorization. An authorize request first
 * asks AuthorizeManager for the status, then authorizeInner checks the network, resolves the
 * caller's package from its pid and builds an AuthorizeTask. An already-authorized task runs on
 * the shared thread pool at once. A logged-out user is sent to the account login screen. A
 * logged-in user either has the task run directly, when the explicit-auth check says no consent is
 * needed, or is shown the authorization screen. getResult takes an outcome keyed by task_id, finds
 * the task in TaskManager, passes the result to it and removes it.
 */
package com.yunos.account.gamebox.authorize;

import com.aliyun.ams.tyid.service.ThreadPoolExecutorFactory;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.account.AccountApplication;
import com.yunos.account.callback.IAccountCallback;
import com.yunos.account.callback.IAccountInformation;
import com.yunos.account.gamebox.authorize.task.AuthorizeTask;
import com.yunos.account.gamebox.authorize.task.TaskManager;
import com.yunos.account.gamebox.authorize.task.TaskParams;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizeService extends Service {
    private static final String AUTHORIZE_ACTION = "com.yunos.account.authorize";
    private static final String ACCOUNT_ACTION = "com.yunos.intent.action.account";
    public static final String TAG = "Authorize";
    private TaskManager mTaskManager = TaskManager.getInstance();
    private ActivityManager mActivityManager;

    public AuthorizeService() {

    }

    /**
     * Holds client callbacks added through registerCallback; null callbacks are ignored by both
     * register and unregister.
     */
    private  final RemoteCallbackList<IAccountCallback> mCallbacks = new RemoteCallbackList<IAccountCallback>();

    private final IAccountInformation.Stub mBinder = new IAccountInformation.Stub() {

        @Override
        public int getLoginState() throws RemoteException {
            // Returns 0 when the application has no TYIDManager, otherwise the manager's login
            // state.
            final TYIDManager tyidManager = AccountApplication.getInstance()
                    .getTyidManager();
            if (tyidManager != null) {
                return tyidManager.yunosGetLoginState();
            } else {
                return 0;
            }
        }

        @Override
        public void authorize(String appKey, Bundle parameters,
                IAccountCallback callback) throws RemoteException {
            // The calling pid has to be read here, on the binder thread while the incoming call is
            // active; inside the later AuthResult callback Binder.getCallingPid would no longer
            // identify the client.
            int calledPid = Binder.getCallingPid();
            Log.d(TAG, "authorizecalling pid: " + calledPid);
            AuthorizeManager authorizeManager = AuthorizeManager
                    .getAuthorizeManager();

            if (authorizeManager != null) {
                authorizeManager.isAuthorize(getApplicationContext(), appKey,
                        new AuthorizeManager.AuthResult() {

                            @Override
                            public void authResultCallback(boolean status) {
                                Log.d(TAG, "status:::" + status);
                                authorizeInner(appKey, parameters,
                                        callback, status, calledPid);
                            }
                        });
            } else {
                Log.d(TAG, "authorizeManager is null");
            }

        }

        @Override
        public void registerCallback(IAccountCallback cb)
                throws RemoteException {
            if (cb != null) {
                mCallbacks.register(cb);
            }
        }

        @Override
        public void unregisterCallback(IAccountCallback cb)
                throws RemoteException {
            if (cb != null) {
                mCallbacks.unregister(cb);
            }
        }

        @Override
        public void isAuthorized(String appKey, final IAccountCallback callback) throws RemoteException {
            AuthorizeManager authorizeManager = AuthorizeManager.getAuthorizeManager();
            if (authorizeManager != null) {
                authorizeManager.isAuthorize(getApplicationContext(), appKey, new AuthorizeManager.AuthResult() {

                    @Override
                    public void authResultCallback(boolean status) {
                        try {
                            callback.getAuthorizeStatus(status);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                Log.d(TAG, "authorizeManager is null");
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Authorize running service is onCreate.");
        AccountApplication account = AccountApplication.getInstance();

        account.setService(this);

        mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Authorize running service is destroyed.");
        super.onDestroy();
    }

    /**
     * Builds the launch intent from extras. A logged-out user gets the account action with from
     * and game extras, and a logged-in user gets the authorize action; with no TYIDManager the
     * intent keeps ACTION_MAIN. FLAG_ACTIVITY_NEW_TASK is needed because the launch comes from a
     * Service context.
     */
    private void startActivity(Bundle bundle) {
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        TYIDManager tyidManager = AccountApplication.getInstance().getTyidManager();
        if (tyidManager != null) {
            if (tyidManager.yunosGetLoginState() != 200) {
                intent.putExtra("from", "authorize:" + bundle.getString("app_packagename"));
                intent.putExtra("game", true);
                intent.setAction(ACCOUNT_ACTION);
            } else {
                intent.setAction(AUTHORIZE_ACTION);
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    /**
     * Scans the running processes for the pid and returns the last match, or null when no listed
     * process has that pid.
     */
    private ActivityManager.RunningAppProcessInfo getAppInfo(int pid) {
        ActivityManager.RunningAppProcessInfo app = null;
        List<ActivityManager.RunningAppProcessInfo> allApp = mActivityManager.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = allApp.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo appex = iterator.next();
            try {
                int tpid = appex.pid;
                if (tpid == pid) {
                    app = appex;
                }
            } catch (Exception e) {
            }
        }

        return app;
    }

    /**
     * synchronized, so concurrent authorize requests are handled one at a time within this
     * service. With no network the client gets -1002; with no network and a null callback the
     * request is simply dropped.
     */
    private synchronized void authorizeInner(String appKey,
            Bundle parameters, IAccountCallback callback, boolean isAuthorize, int pId) {
        Log.d(TAG, "authorize service has been called!");

        if (!PublicLib.isNetworkAvailable(AuthorizeService.this)) {
            if (callback != null) {
                try {
                    callback.getAuthorizeCode(-1002,
                            null, parameters);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return;
            }
        } else {
            String packageName = getCallingPackagename(pId);
            if (TextUtils.isEmpty(packageName)) {
                if (callback != null
                        && callback.asBinder().isBinderAlive()) {
                    try {
                        callback.getAuthorizeCode(-1005,
                                null, parameters);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            TaskParams params = new TaskParams(appKey, packageName,
                    parameters, callback);
            AuthorizeTask athorizeTask = new AuthorizeTask(this, params);
            // This id is what startAuthActivity sends as task_id, and getResult later looks the
            // task up by it.
            int currentTaskID = athorizeTask.createTaskID();
            Log.d(TAG, "appKey:" + appKey + ", currentTaskID:" + currentTaskID);
            UserTrackManager.customEventAuth();
            if (isAuthorize) {
                // The flag is set before submitting, matching the direct-run path in
                // checkShowAuthPage.
                UserTrackManager.hasSubmitAuth = true;
                ThreadPoolExecutorFactory
                .getDefaulThreadPoolExecutor()
                .submit(athorizeTask);
            } else {
                TYIDManager tyidManager = AccountApplication
                        .getInstance().getTyidManager();
                if (tyidManager != null) {
                    int loginState = tyidManager.yunosGetLoginState();

                    if (loginState != 200) {
                        Intent intent = new Intent();
                        String from = "authorize:" + athorizeTask.getAuthParams().mPackageName;
                        intent.putExtra("from", from);
                        intent.putExtra("game", true);
                        intent.setAction(ACCOUNT_ACTION);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Log.d(TAG, "User is not login, call account:" + ACCOUNT_ACTION);
                        // This is the Service's Intent overload, not the Bundle overload above, so
                        // only the from and game extras are sent.
                        startActivity(intent);
                    } else {
                        // A false return means the explicit-auth check could not run, so the
                        // authorization screen is shown here; on true the asynchronous reply
                        // decides.
                        if (!checkShowAuthPage(appKey, athorizeTask)) {
                            startAuthActivity(athorizeTask);
                        }
                    }
                }
           }
        }
    }

    /**
     * Clears the global authorize bundle first, even when the parameters turn out to be unusable.
     * task_id is removed before the bundle reaches the task, so the task sees only its own
     * parameters.
     */
    public void getResult(int errorCode, String protocolUrl, Bundle parameters) {
        Log.d(TAG, "authorize service get returned result!");

        GlobalVar.mAuthorizeBundle = null;

        if (parameters == null || TextUtils.isEmpty(parameters.getString("task_id"))) {
            Log.d(TAG, "authorize service get bundle or taskID is null!");
            return;
        }

        int taskID = Integer.parseInt(parameters.getString("task_id"));
        Log.d(TAG, "taskID:" + taskID + "," + "errCode"
                + errorCode + "," + "code" + protocolUrl);
        AuthorizeTask actionTask = null;

        try {
            actionTask = mTaskManager.getTask(taskID);
            Log.d(TAG, "actionTask:" + actionTask);
            if (actionTask != null) {
                parameters.remove("task_id");
                actionTask.returnResult(errorCode, protocolUrl, parameters);
                // Deleting after returning means a second result with the same id finds no task
                // and is ignored.
                mTaskManager.deleteTask(taskID);
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception appeared in get result!");
            e.printStackTrace();
        }
    }

    /**
     * Returns the first entry of the calling process's package list, or null when the pid is not
     * among running processes or the process has no name.
     */
    public String getCallingPackagename(int pIdInt) {
        String packageName = null;
        Log.d(TAG, "calling pid: " + pIdInt);
        ActivityManager.RunningAppProcessInfo app = getAppInfo(pIdInt);
        if (app != null && app.processName != null
                && app.processName.length() > 0) {
            String[] mm = app.pkgList;
            packageName = app.processName;
            Log.d(TAG,
                    "CallingPackageName processName==processName is "
                            + packageName);
            // the process name may differ from the package name,
            // so take the package name from the process's package list
            packageName = mm[0];
        }
        return packageName;
    }

    /**
     * Returns false at once when the app key is empty or the installed TYID version code is at
     * most 2100501000, so the caller shows the screen itself. Otherwise it sends
     * yunosCheckExplicitAuth with every non-null extra from the task's bundle as a string, returns
     * true, and leaves the decision to the reply.
     */
    private boolean checkShowAuthPage(String cpAppKey, AuthorizeTask athorizeTask) {
        boolean continueAuth = true;
        Config.Logger.debug(TAG, "checkShowAuthPage cpAppKey==" + cpAppKey);
        if (TextUtils.isEmpty(cpAppKey) || PublicLib.getTyidVersionCode(getApplicationContext()) <= 2100501000L) {
            return false;
        }

        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("api", "yunosCheckExplicitAuth");
        extra.put("appKey", cpAppKey);
        if (athorizeTask.getAuthParams().mBundle != null) {
            for (String key : athorizeTask.getAuthParams().mBundle.keySet()) {
                Object value = athorizeTask.getAuthParams().mBundle.get(key);
                if (value != null) {
                    extra.put(key, value.toString());
                }
            }
        }

        TYIDManager tyidManager = AccountApplication
                .getInstance().getTyidManager();
        if (tyidManager != null) {
            tyidManager.yunosCommonApi(new TYIDManagerCallback<Bundle>() {
                @Override
                public void run(TYIDManagerFuture<Bundle> future) {
                    Bundle bundle = null;
                    Config.Logger.debug(TAG, "yunosCommonApi: yunosCheckExplicitAuth bundle::"
                            + future);
                    boolean continueQuery = true;
                    if (future != null) {
                        try {
                            bundle = future.getResult();
                            int retCode = bundle.getInt("code");
                            Config.Logger.debug(TAG, "yunosCommonApi: yunosCheckExplicitAuth retCode=" + retCode);
                            if (retCode == 200) {
                                final String data = bundle.getString("yunos_raw_data");
                                Config.Logger.debug(TAG, " yunosCommonApi data::" + data);

                                JSONObject json = null;
                                try {
                                    json = new JSONObject(data);
                                    if (json != null) {
                                        JSONObject moduleJson = json.getJSONObject("module");
                                        if (moduleJson != null) {
                                            String mVal = moduleJson.optString("explicitAuth");
                                            // Only module.explicitAuth equal to "false", ignoring
                                            // case, runs the task without the screen. Any other
                                            // value, a non-200 code, a missing module, an
                                            // exception or a null future shows the authorization
                                            // screen.
                                            if ("false".equalsIgnoreCase(mVal)) {
                                                continueQuery = false;
                                                UserTrackManager.hasSubmitAuth = true;
                                                ThreadPoolExecutorFactory
                                                .getDefaulThreadPoolExecutor()
                                                .submit(athorizeTask);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (continueQuery) {
                        startAuthActivity(athorizeTask);
                    }
                }
            }, extra, "yunosCheckExplicitAuth", null);
        }

        return continueAuth;
    }

    /**
     * Copies the task's bundle, so adding task_id, app_key and app_packagename leaves the task's
     * own parameters unchanged. task_id is stored as a string because getResult reads it back with
     * Integer.parseInt. Any exception while launching is only logged, and the task then gets no
     * result.
     */
    private void startAuthActivity(AuthorizeTask athorizeTask) {
        try {
            Bundle bundle;
            if (athorizeTask.getAuthParams().mBundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(
                        athorizeTask.getAuthParams().mBundle);
            }
            bundle.putString("task_id",
                    String.valueOf(athorizeTask.getTaskID()));
            bundle.putString("app_key", athorizeTask.getAuthParams().mAppKey);
            bundle.putString("app_packagename",
                    athorizeTask.getAuthParams().mPackageName);
            this.startActivity(bundle);
            Log.d(TAG, "authorize service start Activity");
        } catch (Exception e) {
            Log.d(TAG, "authorize service start Activity error:" + e.getLocalizedMessage());
        }
        return;
    }


}
