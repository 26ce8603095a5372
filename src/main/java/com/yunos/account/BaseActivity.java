/*
 * Shared base for the account screens. It registers each activity for login status callbacks from
 * creation to destruction, listens for connectivity changes while started, and keeps lazily built
 * network, alert and progress dialogs. Subclasses override onNetworkAble or onNetworkDisable to
 * react to connectivity, and call loginSuccessed or logoutOperation to record a login in global
 * state and the local database or to sign out, each followed by a broadcast and a tracking event.
 * Every subclass must supply getPageTag, getProperties and onLoginStatusUpdated.
 */
package com.yunos.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;
import com.yunos.account.service.SqliteService;

import java.util.Map;

public abstract class BaseActivity extends Activity implements LoginStatusUpdateReceiver.LoginStatusUpdateCallback, View.OnHoverListener{
    // Network Change Message
    private AlertDialog mNetworkDialog;
    private AlertDialog mCommonDialog;
    private ProgressDialog mProgressDialog;
    protected boolean mIsCanCallbackNetwork = false;

    private NetworkReceiver mNetworkChangeBroadcastReceiver;
    private final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate; the matching removal in onDestroy stops the
        // static callback list from holding destroyed activities.
        LoginStatusUpdateReceiver.addLoginStatusCallback(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        LoginStatusUpdateReceiver.removeLoginStatusCallback(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check keeps a repeated onStart from registering a second receiver; onStop
        // unregisters and nulls it so the next onStart registers anew.
        if (mNetworkChangeBroadcastReceiver == null) {
            // register network listener
            mNetworkChangeBroadcastReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(CONNECTIVITY_CHANGE_ACTION);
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
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        int what = event.getAction();
        // Hover enter moves focus to the hovered view; exit and every other action do nothing, and
        // true is returned for all of them, so the hover is always consumed.
        switch (what) {
            case MotionEvent.ACTION_HOVER_ENTER:
                v.requestFocus();
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
        }
        return true;
    }

    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), CONNECTIVITY_CHANGE_ACTION)) {
                // Availability is checked when each broadcast arrives, so every connectivity
                // broadcast calls exactly one of the two hooks.
                if (PublicLib.isNetworkAvailable(BaseActivity.this)) {
                    onNetworkAble();
                } else {
                    onNetworkDisable();
                }
            }
        }
    }

    /**
     * Empty hooks; subclasses override them to react when the network comes back or is lost.
     */
    protected void onNetworkAble() {
    }

    protected void onNetworkDisable() {
    }

    protected void showNetworkDialog() {
        // Built once and reused; its single button opens the wireless settings screen and then
        // dismisses the dialog.
        if (mNetworkDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, PublicLib.getYunosStyleId(this));
            builder.setIcon(R.drawable.icon_network_error).setTitle(R.string.confirm_network_title)
                    .setMessage(R.string.confirm_network_message)
                    .setNegativeButton(R.string.confirm_network_set, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    mNetworkDialog = builder.create();
        }

        if (! mNetworkDialog.isShowing()) {
            mNetworkDialog.show();
        }
    }

    protected void dismissNetworkDialog() {
        if ((mNetworkDialog != null) && mNetworkDialog.isShowing()) {
            mNetworkDialog.dismiss();
        }
    }

    protected void showAlertDialog(String title, String message, String buttonMessage, DialogInterface.OnClickListener onClickListener) {

        // The dialog is built and shown only on the first call; later calls reshow that same
        // dialog with its first title, message and button, ignoring the new arguments.
        if (mCommonDialog == null) {
            // The style is looked up in the platform package first and, when not found there
            // (identifier 0), in a second package; if both fail the id stays 0 and the builder
            // falls back to its default theme.
            int ids = getResources().getIdentifier("Theme.Ali.TV.Dialog.Alert", "style", "android");
            if (ids <= 0) {
                ids = getResources().getIdentifier("Theme.Ali.TV.Dialog.Alert", "style", "com.yunos");
            }
            AlertDialog.Builder build = new AlertDialog.Builder(this, ids);
            // Empty title, message or button text is skipped; for example, a blank buttonMessage
            // gives a dialog with no button, and the listener goes unused.
            if (!TextUtils.isEmpty(title)) {
                build.setTitle(title);
            }
            if (!TextUtils.isEmpty(message)) {
                build.setMessage(message);
            }
            if (!TextUtils.isEmpty(buttonMessage)) {
                build.setPositiveButton(buttonMessage, onClickListener);
            }
            mCommonDialog = build.show();
        }

        if (!mCommonDialog.isShowing()) {
            mCommonDialog.show();
        }
    }

    protected void dismissAlterDialog() {
        if ((mCommonDialog != null) && mCommonDialog.isShowing()) {
            mCommonDialog.dismiss();
        }
    }

    public final void showProgress(String message) {
        // Built once and cancellable with back; each call replaces the message and shows the
        // dialog again.
        if (mProgressDialog == null) {
            int ids = getResources().
                    getIdentifier("Theme.Ali.TV.Dialog.Alert.Progress", "style",
                            "android");
            if (ids == 0) {
                ids = getResources().
                        getIdentifier("Theme.Ali.TV.Dialog.Alert.Progress",
                                "style", "com.yunos");
            }
            mProgressDialog = new ProgressDialog(this, ids);
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public final void dismissProgress() {
        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void loginSuccessed(boolean isFinishActivity) {
        TYIDManager mTyidManager = null;
         try {
            mTyidManager = TYIDManager.get(AccountApplication.getInstance().getContext());
            // The id and key are copied only when the login state is 200. Otherwise, or when the
            // manager throws, GlobalVar keeps its earlier values, and those are what get stored
            // below.
            if (mTyidManager.yunosGetLoginState() == 200) {
                GlobalVar.loginCurrentUser = mTyidManager.yunosGetLoginId();
                GlobalVar.loginKp = mTyidManager.yunosGetKP();
            }

        } catch (TYIDException e) {
            Config.Logger.warn("BaseActivity", "get TYIDManager instance failed, e: " + e);
        }
        // The user is written to the local database before the login broadcast goes out.
        SqliteService sqliteService = new SqliteService(this);
        sqliteService.insertUser(GlobalVar.loginCurrentUser, GlobalVar.loginKp);
        PublicLib.sendLoginBroadcast(this, true);
        // Counts one more login through this path before the leave event is logged.
        UserTrackManager.submit_tvhelper_times++;
        UserTrackManager.customEventLoginLeave("tvhelper", true, false);
        if (isFinishActivity) {
            finish();
        }
    }

    protected void logoutOperation(final Context context) {
        // A failed sign-out is only printed; the broadcast, tracking event and clearing of the
        // login id still follow. Unlike AccountManage.logout, this does not clear images, set a
        // result or finish the activity.
        try {
            TYIDManager.get(AccountApplication.getInstance().getContext()).yunosLogout();
        } catch (TYIDException e) {
            e.printStackTrace();
        }
        PublicLib.sendLogoutBroadcast(context);
        UserTrackManager.customEventLogout();
        GlobalVar.loginCurrentUser = "";
    }

    /**
     * Page name and extra properties each subclass supplies; for example, AccountManage returns
     * "quit" and null.
     */
    protected abstract String getPageTag();
    protected abstract Map<String, String> getProperties();
}
