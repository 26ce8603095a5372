/*
 * Launch activity that decides where each incoming intent goes: straight to the main activity, to
 * a domain-list refresh followed by the main activity, or into a self-update through the app store
 * or a download screen. onCreate discards launches with the notify scheme and registers a
 * connectivity receiver. When offline it shows a set-network dialog, and a later connectivity
 * change dismisses that dialog and starts the refresh. Both requestUrlDomains and
 * processNewActivityInfo end by starting another screen and finishing, and onDestroy unregisters
 * the receiver only if it was registered.
 */
package com.yunos.tv.newactivity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.yunos.tv.newactivity.InstallNotifyReceive;
import com.yunos.tv.newactivity.bonus.BonusClient;
import com.yunos.tv.newactivity.bonus.common.SafeDomain;
import com.yunos.tv.newactivity.common.APPLog;
import com.yunos.tv.newactivity.common.Config;
import com.yunos.tv.newactivity.common.IntentDataUtil;
import com.yunos.tv.newactivity.common.SecurityBox;
import com.yunos.tv.newactivity.download.AppDetailInfo;
import com.yunos.tv.newactivity.download.CacheUpdateInfos;
import com.yunos.tv.newactivity.download.UpdateCtrlManager;
import com.yunos.tv.newactivity.utils.StringUtils;
import com.yunos.tv.newactivity.webview.BrowserUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseProtocalActivity extends Activity {
    private static final String TAG = "BaseProtocalActivity";
    /**
     * Holds the offline dialog while it is up and is reset to null when it is dismissed or
     * cancelled; processReceiver_netConnect checks it to tell whether that dialog is still
     * pending.
     */
    private WeakReference<AlertDialog> mAlertDialogRef;
    /**
     * Needed because the notify-scheme path finishes before initReceiver runs, and unregistering a
     * receiver that was never registered throws IllegalArgumentException.
     */
    private boolean mReceiverRegistered = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APPLog.i(TAG, "BaseProtocalActivity.onCreate start");

        Intent intentParam = this.getIntent();
        if (intentParam != null) {
            String runScheme = intentParam.getScheme();
            // Notify-scheme launches close at once, before any receiver is registered or any
            // network work is done.
            if (!TextUtils.isEmpty(runScheme) && runScheme.equalsIgnoreCase("newactivity_notify")) {
                finish();
                return;
            }
        }

        // Registered before the connectivity check so that a connection coming up while the
        // offline dialog is showing can continue the launch.
        initReceiver();
        if(!BrowserUtils.isNetworkConnected()){
            showSetNetworkDialog(this);
        } else {
            String url = UpdateCtrlManager.getUrlParam(getIntent(), "url");
            boolean bSafeURL = false;
            // bSafeURL is true only for a non-empty url parameter that verifyDomain accepts; the
            // three branches below use it to skip the domain refresh.
            if (!TextUtils.isEmpty(url) && SafeDomain.getInstance().verifyDomain(url)) {
                bSafeURL = true;
            }

            boolean isFromSelf = IntentDataUtil.getBoolean(getIntent(), "from_h5sdk", false);
            APPLog.i(TAG, ".openMainActivity isFromSelf=" + isFromSelf);
            // Launches marked from_h5sdk skip the update check entirely, whatever the update
            // parameter says.
            if (isFromSelf) {
                if (bSafeURL)  {
                    UpdateCtrlManager.getInstance().openMainActivity(this, getIntent());
                    finish();
                    return;
                }

                // An unverified url does not stop the launch: requestUrlDomains refreshes the list
                // and then opens the main activity anyway.
                requestUrlDomains();
                return;
            }

            String update = UpdateCtrlManager.getUrlParam(getIntent(), "update");
            // Only the value "1", compared case-insensitively, counts as a forced update.
            final boolean bForceUpdate = update.equalsIgnoreCase("1");
            if (bForceUpdate) {
                final String packageName = this.getPackageName();
                // If an update for this package is already in progress, the user is sent to the
                // download screen instead of starting a second check.
                boolean bProcessing = CacheUpdateInfos.getInstance().isProcessing(packageName);
                APPLog.i(TAG, ".onCreate update=" + update + ", bProcessing=" + bProcessing);
                if (bProcessing) {
                    APPLog.i(TAG, ".onCreate ActionDownlodActivity bProcessing:" + bProcessing);
                    UpdateCtrlManager.getInstance().ActionDownlodActivity();
                    finish();
                } else {
                    StringUtils.DeleteDownloadTempDir();

                    boolean bCheckUpdate = UpdateCtrlManager.getInstance().isNeedCheckUpdate();
                    APPLog.i(TAG, ".onCreate bCheckUpdate=" + bCheckUpdate);
                    if (!bCheckUpdate) {
                        if (bSafeURL)  {
                            UpdateCtrlManager.getInstance().openMainActivity(this, getIntent());
                            finish();
                            return;
                        }

                        requestUrlDomains();
                    } else {
                        // The result is posted to the UI thread because processNewActivityInfo
                        // shows toasts, starts activities and finishes, whichever thread delivers
                        // the callback.
                        UpdateCtrlManager.getInstance().asynCheckNewActivityUpdate(new AppDetailInfo.IAppDetailCallback(){
                            @Override
                            public void onProgressResult(final String packageName, final AppDetailInfo appdetail) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        APPLog.i(TAG, ".processNewActivityInfo packageName=" + packageName);
                                        processNewActivityInfo(packageName, bForceUpdate, appdetail);
                                    }
                                });
                            }
                        });
                    }
                }
            } else {
                if (bSafeURL)  {
                    UpdateCtrlManager.getInstance().openMainActivity(this, getIntent());
                    finish();
                    return;
                }

                requestUrlDomains();
            }
        }
    }

    /**
     * Runs the domain request on a new thread. It keeps each item's non-empty "text" value and
     * replaces the stored domains only when at least one value is found. In every case, including
     * an empty response or a parse error, it then opens the main activity and finishes on the UI
     * thread.
     */
    private void requestUrlDomains() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonData = BonusClient.getInstance().synRequestDomains();
                APPLog.i(TAG, ", synRequestDomains=" + jsonData);

                if (!TextUtils.isEmpty(jsonData)) {
                    // Example: a response of [{"text":"a.com"},{"text":""},{}] yields ["a.com"],
                    // because blank and missing "text" values are skipped.
                    JSONArray allDatas = new JSONArray();
                    try {
                        JSONArray objs = new JSONArray(jsonData);
                        if (objs != null) {
                            for (int index = 0; index < objs.length(); index++)  {
                                JSONObject item = objs.getJSONObject(index);
                                if (item != null) {
                                    String sValue = item.optString("text");
                                    if (!TextUtils.isEmpty(sValue)) {
                                        allDatas.put(sValue);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse error partway through keeps the values already collected, and
                        // those are still applied below.
                        e.printStackTrace();
                    }

                    if (allDatas.length() > 0) {
                        String jsonDatas = allDatas.toString();
                        APPLog.i(TAG, ", jsonDatas=" + jsonDatas);
                        // Resetting before appending makes the fetched list replace the current
                        // one instead of adding to it; the same JSON is also saved under the
                        // "domains" key.
                        SafeDomain.getInstance().resetDomains();
                        SafeDomain.getInstance().appendDomains(jsonDatas);
                        SecurityBox.getInstance().saveStoreDatas("domains", jsonDatas);
                    }
                }

                // Reached whether or not the fetch succeeded, so a failed request never blocks the
                // launch.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        UpdateCtrlManager.getInstance().openMainActivity(BaseProtocalActivity.this, getIntent());
                        finish();
                    }
                });
            }
        }).start();
    }

    protected void onDestroy() {
        if (mReceiverRegistered) {
            unregisterReceiver(mReceiverFilterNotify);
            mReceiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Back closes the activity directly, with no further handling.
     */
    public void onBackPressed() {
        finish();
    }

    /**
     * Handles connectivity broadcasts first and then passes every broadcast to the parent
     * receiver's own onReceive.
     */
    private InstallNotifyReceive mReceiverFilterNotify = new InstallNotifyReceive(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                processReceiver_netConnect(intent);
            }
            super.onReceive(context, intent);
        }};

    /**
     * Acts only when the network is up and the offline dialog still exists. The dialog's dismiss
     * listener is cleared first, because otherwise dismissing the dialog would finish the activity
     * before requestUrlDomains could open the main activity.
     */
    private void processReceiver_netConnect(Intent intent) {
        boolean bConnected = BrowserUtils.isNetworkConnected();
        if (bConnected && mAlertDialogRef != null && mAlertDialogRef.get() != null) {
            mAlertDialogRef.get().setOnDismissListener(null);
            mAlertDialogRef.get().dismiss();
            mAlertDialogRef = null;
            requestUrlDomains();
        }
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mReceiverFilterNotify, filter);
        mReceiverRegistered = true;
    }

    /**
     * Opens system network settings with a "FinishMode" extra of "BACK". If starting the activity
     * throws, for example when no settings screen handles the action, a long toast reports that
     * there is no network instead.
     */
    private void setSystemNetwork(Context context) {
        try {
            Intent intent = new Intent("android.settings.NETWORK_SETTINGS");
            Bundle bnd = new Bundle();
            bnd.putString("FinishMode", "BACK");
            intent.putExtras(bnd);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "无网络连接，请检查网络...",  Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new dialog only when none is showing, so repeated calls do not stack dialogs.
     */
    private void showSetNetworkDialog(final Context context){
        if (mAlertDialogRef == null || mAlertDialogRef.get() == null || !mAlertDialogRef.get().isShowing()) {
            // Looks up the dialog style by name in the "android" package, then in "com.yunos"; if
            // both return 0, the builder falls back to the context's default alert dialog theme.
            int ids = context.getResources().getIdentifier("Theme.Ali.TV.Dialog.Alert.SetNetwork", "style", "android");
            if (ids == 0){
                ids = context.getResources().getIdentifier("Theme.Ali.TV.Dialog.Alert.SetNetwork", "style", "com.yunos");
            }
            AlertDialog.Builder build = new AlertDialog.Builder(context, ids);

            build.setTitle("无网络连接");
            build.setMessage("请设置网络或稍后重试");
            build.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
                /**
                 * This method will be invoked when a button in the dialog is
                 * clicked.
                 *
                 * @param dialog The dialog that received the click.
                 * @param which  The button that was clicked (e.g.
                 *               {@link DialogInterface#BUTTON1}).
                 */
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // After opening settings the activity finishes, so returning from settings
                    // does not resume this launch.
                    setSystemNetwork(context);
                    mAlertDialogRef = null;
                    finish();
                }
            });
            build.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling, for example with back, ends the launch the same way as the
                    // button.
                    mAlertDialogRef = null;
                    finish();
                }
            });

            // Builder.setOnDismissListener exists only from API 17. On older versions, only the
            // button and the cancel listener finish the activity.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
                build.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mAlertDialogRef = null;
                        finish();
                    }
                });
            }

            mAlertDialogRef = new WeakReference<AlertDialog>(build.create());
            mAlertDialogRef.get().show();
        }
    }

    /**
     * Handles the update-check result. An update happens only when the result code is 1000, the
     * reported version code is greater than the installed one, and an apkUrl is present. If the
     * version is not newer, it refreshes domains and opens the main activity. Any other outcome
     * reaches the fallback at the end.
     */
    private void processNewActivityInfo(final String packageName, final boolean bForceUpdate, final AppDetailInfo appdetail) {
        APPLog.i(TAG, ".appdetail.getResultCode:" + (appdetail != null ? String.valueOf(appdetail.getResultCode()) : "null"));
        if( appdetail!=null && appdetail.getResultCode() == 1000 ) {
            try{
                String apkUrl = String.valueOf(appdetail.getResult().get("apkUrl"));
                String newVersion = String.valueOf(appdetail.getResult().get("appVersion"));
                String appSize = String.valueOf(appdetail.getResult().get("appSize"));
                int apkVerCode = 0;
                // The version may arrive as a String, Double, Long, Integer or another type, and
                // each is turned into an int. For example, Double 105.0 becomes 105. An
                // unparseable value in the final branch leaves 0, which never counts as newer.
                Object apkVerObj = appdetail.getResult().get("appVersionNumber");
                APPLog.i(TAG, ".appstore_packageName reuslt_apkVerObj:"+String.valueOf(apkVerObj.getClass()));

                if (apkVerObj instanceof String){
                    apkVerCode = Integer.valueOf((String)apkVerObj);
                }else if (apkVerObj instanceof Double){
                    double ver = (Double)apkVerObj;
                    apkVerCode = (int)ver;
                }else if (apkVerObj instanceof Long){
                    long ver = (Long)apkVerObj;
                    apkVerCode = (int)ver;
                }else if (apkVerObj instanceof Integer){
                    apkVerCode = (Integer)apkVerObj;
                }else{
                    try{
                        apkVerCode = Integer.parseInt(apkVerObj.toString());
                    }catch (NumberFormatException e){
                        APPLog.printStackTrace(TAG, e);
                    }
                }

                boolean bSelfUpdate = false;
                int currentVersonCode = Config.getVersionCode();
                APPLog.i(TAG, ".appstore_packageName:" + packageName + ",curVersoninCode:" + String.valueOf(currentVersonCode) + ", apkVerCode:" + apkVerCode);

                // Strictly greater: for installed 12 and reported 12, no update happens.
                if (apkVerCode > currentVersonCode) {//相同，不更新,需要apk中指定版本
                    bSelfUpdate=true;
                }

                // Not newer: the check is recorded through saveCheckUpdateFlag, and
                // requestUrlDomains then opens the main activity and finishes.
                if (!bSelfUpdate){//不用升级直接启动业务
                    APPLog.i(TAG, ".openMainActivity_data:" + getIntent().getDataString());
                    UpdateCtrlManager.getInstance().saveCheckUpdateFlag();
                    requestUrlDomains();
                    return;
                }

                // A newer version with an empty apkUrl skips this block and reaches the fallback
                // below.
                if (!TextUtils.isEmpty(apkUrl)) {
                    String strData = getIntent().getDataString();
                    String updateMode = UpdateCtrlManager.getInstance().getAppUpdateMode();
                    // In appstoreURI mode the first attempt for a given installed/new version pair
                    // goes through the app store, and that pair is recorded. For example, with
                    // installed 12 and offered 13, the first launch stores state 1, 12 and 13 and
                    // opens the app store. If a later launch still finds 12 with 13 on offer, it
                    // clears the record and uses the direct download screen instead.
                    if (updateMode.equalsIgnoreCase("appstoreURI")) {
                        boolean bUseAppstoreUpate = true;
                        SharedPreferences sharedata = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                        int selfUpdateState = sharedata.getInt("selfUpdateState", 0);

                        if (selfUpdateState == 1) {
                            int selfUpdateOrgVersion = sharedata.getInt("selfUpdateOrgVersion", 0);
                            int selfUpdateNewVersion = sharedata.getInt("selfUpdateNewVersion", 0);
                            // The zero defaults mean no record exists, so a missing record always
                            // leads to the app store path.
                            if (selfUpdateOrgVersion > 0 && selfUpdateNewVersion > 0 && selfUpdateOrgVersion == currentVersonCode && selfUpdateNewVersion == apkVerCode) {
                                bUseAppstoreUpate = false;
                            }
                        }

                        if (bUseAppstoreUpate) {
                            SharedPreferences.Editor editor = sharedata.edit();
                            editor.putInt("selfUpdateState", 1);
                            editor.putInt("selfUpdateOrgVersion", currentVersonCode);
                            editor.putInt("selfUpdateNewVersion", apkVerCode);
                            editor.commit();
                            UpdateCtrlManager.getInstance().openAppstoreActivity(packageName, strData);
                        } else {
                            SharedPreferences.Editor editor = sharedata.edit();
                            editor.remove("selfUpdateState");
                            editor.remove("selfUpdateOrgVersion");
                            editor.remove("selfUpdateNewVersion");
                            editor.commit();
                            UpdateCtrlManager.getInstance().openDownlodActivity(packageName, apkUrl, newVersion, appSize, strData);
                        }
                    } else {
                        UpdateCtrlManager.getInstance().openDownlodActivity(packageName, apkUrl, newVersion, appSize, strData);
                    }

                    finish();
                    return;
                }
            }catch (Exception e){
                APPLog.e(TAG, ".checkUpdate.onProgressResult getResult Exception:" + e.toString());
                APPLog.printStackTrace(TAG, e);
            }
        }else{
            APPLog.i(TAG, ".checkUpdate.onProgressResult getResultCode:" + (appdetail != null ? String.valueOf(appdetail.getResultCode()) : "null"));
        }

        // Reached on a non-1000 or null result, an exception, or a newer version without apkUrl;
        // in test mode a toast reports the failed download.
        if(Config.isTestMode()) {
            Context ctx = getApplicationContext();
            String strInfo = "测试期间提示：活动容器下载失败！";
            Toast.makeText(ctx, strInfo, Toast.LENGTH_SHORT).show();
        }

        // The only caller is the forced-update branch of onCreate, so bForceUpdate is true there
        // and this opens the app store with the original data URI.
        if(bForceUpdate) {
            String orgUri = getIntent().getDataString();
            UpdateCtrlManager.getInstance().openAppstoreActivity(packageName, orgUri);
        } else {
            UpdateCtrlManager.getInstance().openMainActivity(BaseProtocalActivity.this, getIntent());
        }

        finish();
    }
}
