package com.yunos.tvtaobao.biz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.util.NetWorkUtil;
import com.yunos.tvtaobao.biz.dialog.util.DialogUtil;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.zalriria.biz.listener.NetworkOkDoListener;
import com.yunos.zalriria.biz.activity.ICommonView;
import com.zalriria.voicesdk.bean.DomainResultVo;
import com.zalriria.voicesdk.bean.PageReturn;

/**
 * Base of the module's pages: the waiting and error dialogs that BizRequestListener calls for,
 * the login page when a request needs a login, and the login listener of pages that follow the
 * account.
 */
public abstract class BaseActivity extends CoreFragmentActivity implements ICommonView {

    protected final DialogUtil mDialogUtil = new DialogUtil(this);
    private NetworkOkDoListener mNetworkOkDoListener;
    private BroadcastReceiver mNetworkReceiver;
    private boolean mNetworkAvailable;
    private boolean mLoginActivityStartShowing;
    private boolean mPausedForLogin;
    private boolean mCurrLoginInvalid;
    private LoginHelper.SyncLoginListener mLoginListener;
    private final BroadcastReceiver mGlobalUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onGlobalUpdate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(mGlobalUpdateReceiver,
                new IntentFilter(GlobalConfigInfo.ACTION_GLOBAL_UPDATE));
    }

    /** Called when the global config has arrived (GlobalConfigInfo's local broadcast). */
    protected void onGlobalUpdate() {
    }

    /** A voice command for this page; the pages that take voice commands answer it, others leave it unhandled (null). */
    protected PageReturn onVoiceAction(DomainResultVo domainResultVo) {
        return null;
    }

    @Override
    protected String getAppTag() {
        return "Tt";
    }

    @Override
    protected String getAppName() {
        return "tvtaobao";
    }

    @Override
    protected void onStartActivityNetWorkError() {
        showNetworkErrorDialog(false);
    }

    /** Whether closing the error dialog also closes the page. */
    public boolean ifFinishWhenCloseErrorDialog() {
        return false;
    }

    public boolean isHasDestroyActivity() {
        return isFinishing() || isDestroyed();
    }

    public void OnWaitProgressDialog(boolean isShow) {
        mDialogUtil.onTextProgressDialog(null, isShow);
    }

    @Override
    public void showErrorDialog(String content, final boolean isFinish) {
        mDialogUtil.showNormalDialog(content, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isFinish) {
                    finish();
                }
            }
        });
    }

    /** A message with one button (its text and what it does); keyListener (may be null) sees the dialog's keys. */
    public void showErrorDialog(String content, String buttonText, DialogInterface.OnClickListener onClick,
                                DialogInterface.OnKeyListener keyListener) {
        mDialogUtil.showNormalDialog(content, buttonText, onClick, keyListener);
    }

    @Override
    public void showNetworkErrorDialog(boolean isFinish) {
        showErrorDialog("网络不可用，请检查网络设置", isFinish);
    }

    /** Runs listener.todo() each time the network comes back, until removed or replaced. */
    public void setNetworkOkDoListener(NetworkOkDoListener listener) {
        mNetworkOkDoListener = listener;
        if (mNetworkReceiver == null) {
            mNetworkAvailable = NetWorkUtil.isNetWorkAvailable();
            mNetworkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean available = NetWorkUtil.isNetWorkAvailable();
                    boolean back = available && !mNetworkAvailable;
                    mNetworkAvailable = available;
                    if (back && mNetworkOkDoListener != null) {
                        mNetworkOkDoListener.todo();
                    }
                }
            };
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void removeNetworkOkDoListener() {
        mNetworkOkDoListener = null;
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }

    @Override
    public void setCurrLoginInvalid() {
        mCurrLoginInvalid = true;
    }

    public boolean isCurrLoginInvalid() {
        return mCurrLoginInvalid;
    }

    @Override
    public void setLoginActivityStartShowing() {
        mLoginActivityStartShowing = true;
    }

    public boolean isLoginActivityStartShowing() {
        return mLoginActivityStartShowing;
    }

    /** Opens the account page; force asks for a new login even when one is kept. */
    @Override
    public void startLoginActivity(String pageName, boolean force) {
        mLoginActivityStartShowing = true;
        CoreApplication.getLoginHelper(getApplicationContext()).startYunosAccountActivity(this, force);
    }

    public boolean isLogin() {
        return CoreApplication.getLoginHelper(getApplicationContext()).isLogin();
    }

    /** Follows the account: onLogin runs after each login or logout while registered. */
    protected void registerLoginListener() {
        if (mLoginListener == null) {
            mLoginListener = new LoginHelper.SyncLoginListener() {
                @Override
                public void onLogin(boolean isLogin) {
                    mLoginActivityStartShowing = false;
                    if (isLogin) {
                        mCurrLoginInvalid = false;
                        BaseActivity.this.onLogin();
                        refreshData();
                    } else {
                        onLogout();
                    }
                }
            };
            CoreApplication.getLoginHelper(getApplicationContext()).addSyncLoginListener(mLoginListener);
        }
    }

    protected void unRegisterLoginListener() {
        if (mLoginListener != null) {
            CoreApplication.getLoginHelper(getApplicationContext()).removeSyncLoginListener(mLoginListener);
            mLoginListener = null;
        }
    }

    /** Called by the login listener after a login; pages that follow the account override it. */
    protected void onLogin() {
    }

    /** Called by the login listener after a logout. */
    protected void onLogout() {
    }

    /** Called when the page comes back from the login page that it opened, still logged out. */
    protected void onLoginCancel() {
    }

    /** Called by the login listener after a login, once onLogin has run; pages that show the account's data reload it here. */
    protected void refreshData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page resumes once right after its onCreate opened the login page: only a resume
        // after the login page covered it is a return from it.
        if (mLoginActivityStartShowing && mPausedForLogin && !isLogin()) {
            mLoginActivityStartShowing = false;
            mPausedForLogin = false;
            onLoginCancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPausedForLogin = mLoginActivityStartShowing;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mGlobalUpdateReceiver);
        unRegisterLoginListener();
        removeNetworkOkDoListener();
        mDialogUtil.onDestroy();
        super.onDestroy();
    }
}
