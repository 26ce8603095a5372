/*
 * Base activity that gives its subclasses shared dialog helpers, a connectivity listener and a
 * weakly held message handler. While the activity is started, a NetworkReceiver registered in
 * onStart routes each connectivity broadcast to onNetworkAble or onNetworkDisable, which
 * subclasses override, and onStop unregisters it. The progress, network and alert dialogs are each
 * created on first show and kept in fields, so show and dismiss calls act on the same instance.
 * The login-status, TMS-info and handler-message callbacks are empty hooks here for subclasses to
 * fill in.
 */
package com.yunos.account.slideshow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.yunos.account.LoginStatusUpdateReceiver;
import com.yunos.account.R;
import com.yunos.account.lib.PublicLib;

import java.lang.ref.WeakReference;
import java.util.Map;

public class BaseFragmentActivity extends FragmentActivity
        implements LoginStatusUpdateReceiver.LoginStatusUpdateCallback, TmsRewardManager.TmsCallbacks {

    /*ProgressDialog*/
    private ProgressDialog mProgressDialog;

    /*AlterDialog*/
    private AlertDialog mCommonDialog;

    /*网络变化的receiver*/
    private NetworkReceiver mNetworkChangeBroadcastReceiver;

	//是否需要刷新界面
    protected volatile boolean mIsNeedRefreshPage = true;

    /*网络与dialog类*/
    private AlertDialog mNetworkDialog;

    @Override
    protected void onStart() {
        super.onStart();
        // The null check keeps a repeated onStart from registering a second receiver, and onStop
        // clears the field so the next start registers a fresh one.
        if (mNetworkChangeBroadcastReceiver == null) {
            mNetworkChangeBroadcastReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.setPriority(1000);
            registerReceiver(mNetworkChangeBroadcastReceiver, filter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mNetworkChangeBroadcastReceiver != null) {
            unregisterReceiver(mNetworkChangeBroadcastReceiver);
            mNetworkChangeBroadcastReceiver = null;
        }

        // Each stop sets this flag to true, so it reads true when the activity is next started
        // unless a subclass clears it in between.
        mIsNeedRefreshPage = true;
    }

    /**
     * Builds the progress dialog on the first call only and afterwards just updates its message,
     * so repeated calls reuse one cancelable dialog.
     */
    public final void showProgress(String info) {
        if (mProgressDialog == null) {
            // getIdentifier returns 0 when the style is absent, so the lookup tries the platform
            // package first and then the com.yunos package.
            int styleId = getResources().getIdentifier("Theme.Ali.TV.Dialog.Alert.Progress", "style", "android");
            if (styleId == 0) {
                styleId = getResources().getIdentifier("Theme.Ali.TV.Dialog.Alert.Progress", "style", "com.yunos");
            }
            mProgressDialog = new ProgressDialog(this, styleId);
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.setMessage(info);
        mProgressDialog.show();
    }

    public final void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onLoginStatusUpdated(int flag, int errorCode) {

    }

    /**
     * The network-error dialog is built once and reused, and show is skipped when it is already
     * visible, so repeated disconnect events don't stack it.
     */
    protected void showNetworkDialog() {
        if (mNetworkDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, PublicLib.getYunosStyleId(this));
            mNetworkDialog = builder.setIcon(R.drawable.icon_network_error).setTitle(R.string.confirm_network_title)
                    .setMessage(R.string.confirm_network_message)
                    .setNegativeButton(R.string.confirm_network_set, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("android.settings.NETWORK_SETTINGS");
                            // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            dialog.dismiss();

                        }
                    }).create();
        }
        if (!mNetworkDialog.isShowing()) {
            mNetworkDialog.show();
        }
    }

    protected void dismissNetworkDialog() {
        if (mNetworkDialog != null && mNetworkDialog.isShowing())
            mNetworkDialog.dismiss();
    }

    /**
     * Only the first call builds the dialog from its arguments. While mCommonDialog exists, later
     * calls just reshow it with its original title, message and button. An empty title, content or
     * button text leaves that part unset.
     */
    protected void showAlertDialog(String titleId, String content, String positiveId,
                                   DialogInterface.OnClickListener listener) {
        if (mCommonDialog == null) {
            int styleId = getResources().getIdentifier("Theme.Ali.TV.Dialog.Alert", "style", "android");
            // A non-positive id means the style was not found in the platform package, so it is
            // looked up in the com.yunos package.
            if (styleId <= 0) {
                styleId = getResources().getIdentifier("Theme.Ali.TV.Dialog.Alert", "style",
                        "com.yunos");
            }
            AlertDialog.Builder build = new AlertDialog.Builder(this, styleId);
            if (!TextUtils.isEmpty(titleId)) {
                build.setTitle(titleId);
            }
            if (!TextUtils.isEmpty(content)) {
                build.setMessage(content);
            }

            if (!TextUtils.isEmpty(positiveId)) {
                build.setPositiveButton(positiveId, listener);
            }

            // Builder.show() both creates and displays the dialog, so the isShowing check below is
            // false only on a later call after the dialog was dismissed.
            mCommonDialog = build.show();
        }
        if (!mCommonDialog.isShowing()) {
            mCommonDialog.show();
        }
    }

    protected void dismissAlterDialog() {
        if (mCommonDialog != null && mCommonDialog.isShowing())
            mCommonDialog.dismiss();
    }

    @Override
    public void onLoadSuccssTMSInfo(Map<String, String> info) {

    }

    public void handleMessageInfo(Message msg) {

    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep it alive. Messages
     * that arrive after the activity is collected are dropped. The no-argument Handler constructor
     * binds it to the looper of the thread that creates it.
     */
    static class AccountLoginSlideHandler extends Handler {

        private WeakReference<BaseFragmentActivity> mReference;

        public AccountLoginSlideHandler(BaseFragmentActivity activity) {
            super();
            mReference = new WeakReference<BaseFragmentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mReference != null) {
                BaseFragmentActivity activity = mReference.get();
                if (activity != null) {
                    activity.handleMessageInfo(msg);
                }
            }
        }

    }

    /**
     * Inner class so onReceive can use the enclosing activity as context and call its network
     * hooks.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // PublicLib.isNetworkAvailable decides which hook runs on each connectivity broadcast.
            // Any other action is ignored.
            if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (PublicLib.isNetworkAvailable(BaseFragmentActivity.this)) {
                    onNetworkAble();
                } else {
                    onNetworkDisable();
                }
            }
        }
    }

    /**
     * Called by NetworkReceiver when a connectivity broadcast finds the network available, and
     * does nothing here.
     */
    protected void onNetworkAble() {

    }

    /**
     * Called by NetworkReceiver when the network is unavailable, and does nothing here.
     */
    protected void onNetworkDisable() {

    }

    public interface OnSendMessageToFragment {
        void onDeliveryMessage(Bundle bundle);
    }

}
