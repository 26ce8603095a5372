/*
 * Wrapper screen that runs a login or an account switch and closes once the outcome is known. On
 * the first resume it starts either the login call on a background thread or the external account
 * app. On later resumes, when the user comes back, it shows a loading dialog and polls
 * authorization on a worker thread. Outcomes arrive either through the auth listener callbacks,
 * registered under the class's simple name, or through the poll. Each path ends in quitActivity,
 * which clears mIsWaitingAuth so the poll loop stops.
 */
package com.de.aligame.core.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.mc.GlobalAuthListener;
import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.mc.pay.McBaodianPay;
import com.de.aligame.core.mc.user.AuthManager;
import com.de.aligame.core.mc.user.McUser;
import com.de.aligame.core.mc.utils.McUtil;
import com.de.aligame.core.ui.utils.ResouceUtils;
import com.de.aligame.core.ui.view.PayProgressDialog;
import com.taobao.api.internal.util.LogUtils;

/**
 * 登陆/切换账号的包装页，启动登陆授权流程并等待结果后退出
 */
public class AuthWrapperActivity extends ConsumeBaseActivity implements Listeners.IAuthListener {
	public static final String EXTRA_LOGIN_FROM = "ali_tv_extra_login_from";
	public static final String EXTRA_LOGIN_TYPE = "ali_tv_extra_login_type";
	public static final String EXTRA_LOGIN_TYPE_LONGIN = "ali_tv_extra_login_type_login";
	public static final String EXTRA_LOGIN_TYPE_CHANGE = "ali_tv_extra_login_type_change";
	
	/**
	 * Whether the user was already authorized when the screen was created; cleared once a poll
	 * sees the user unauthorized.
	 */
	private boolean mIsAuthWhenStart = false;
	/**
	 * Set on the first resume once a flow has started, so later resumes poll instead of starting
	 * another flow.
	 */
	private boolean mIsWaitingAuth = false;
	/**
	 * Key under which this screen registers with GlobalAuthListener; the same key is used to
	 * unregister it.
	 */
	private String waitKey = this.getClass().getSimpleName();
	private int intentFrom = 0;
	private String intentType = null;
	
	private CheckAuthRunnable checkAuthRunnable = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate("ali_de_bd_activity_auth_warpper", savedInstanceState);
		
		mIsAuthWhenStart = McUser.getInstance().quickCheckAuth();
	}

	@Override
	protected void onResume() {
		if (mIsWaitingAuth) {//已经在等待登陆/授权回调
			//处理这次onResume，查询一次结果
			checkAuth();
		} else {//需要开始登陆流程/切换账号流程（比如说第一次进入包装页）
			mIsWaitingAuth = true;
			if (isChangeAccount()) {//进入时根据是否切换账号，进入不同的登陆流程
				doChangeAccount();
			} else {
				doLoginAuth(intentFrom);
			}
		}
		super.onResume();
	}

	@Override
    protected void onPause() {
	    // Stopping here keeps polling from carrying on while another screen, such as the account
	    // app, is in front; the next resume starts a fresh poll.
	    stopCheckAuth();
        super.onPause();
    }

	@Override
	protected void onDestroy() {
		GlobalAuthListener.unregAuthListener(waitKey, true);
		super.onDestroy();
	}

	private boolean isChangeAccount() {
		// intentType is non-null only after parseIntent, which maps every value except the change
		// type to the login type.
		return intentType.equals(EXTRA_LOGIN_TYPE_CHANGE);
	}

	@Override
	public void initWindowAttrs() {}

	@Override
	public void initViews() {}

	@Override
	public void registerListers() {
		GlobalAuthListener.regAuthListener(waitKey, this, true);
	}

	@Override
	public void bindData() {}
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because parseIntent reads getIntent() rather than its
        // argument.
        setIntent(intent);
        parseIntent(getIntent());
    }

	@Override
	public void parseIntent() {
		parseIntent(getIntent());
	}
	
	private void parseIntent(Intent intent) {
		intentFrom = getIntent().getIntExtra(EXTRA_LOGIN_FROM, 0);
		intentType = getIntent().getStringExtra(EXTRA_LOGIN_TYPE);
		if (intentType == null || !intentType.equals(EXTRA_LOGIN_TYPE_CHANGE)) {
			intentType = EXTRA_LOGIN_TYPE_LONGIN;
		}
		// Only a launch with the from value -9996 turns on the base class's activity check.
		setEnableActivityCheck(intentFrom == -9996 ? true : false);
	}

	private void checkAuth() {
		if (mIsWaitingAuth) {
			PayProgressDialog dialog = showLoadingDialog(AuthWrapperActivity.this, ResouceUtils.getString(AuthWrapperActivity.this, "ali_de_bd_string_check_auth_result"));
			if (dialog != null) {
				dialog.setCancelable(false);
			}
			
			// Cancels any earlier poller, so it stops acting at its next cancel check and only the
			// new one drives the outcome.
			stopCheckAuth();
			checkAuthRunnable = new CheckAuthRunnable();
			new Thread(checkAuthRunnable, "wrapper check auth").start();
		}
	}
	
	private void stopCheckAuth() {
	    if (checkAuthRunnable != null) {
	        checkAuthRunnable.setCancel();
            checkAuthRunnable = null;
        }
	}
	
	private class CheckAuthRunnable implements Runnable {
        private int checkCnt = 0;
        private boolean canceled = false;
        /**
         * Synchronized so that a cancel from the UI thread is seen by the worker thread's
         * isCanceled.
         */
        private synchronized void setCancel() {
            checkCnt = -100;
            canceled = true;
        }
        private synchronized boolean isCanceled() {
            return canceled;
        }
        @Override
        public void run() {
            // Trace when authorization is never granted: checks 1 to 3 each sleep one second, and
            // the fourth reports a cancel and quits, about three seconds in all; quitActivity
            // clears mIsWaitingAuth, which ends the loop.
            while (mIsWaitingAuth) {
                boolean isAuth = AuthManager.getInstance().checkIsAuthroized();
                LogUtils.d("authmanager", "wrapper check auth. checkCnt = " + checkCnt + ". " + isAuth);
                // The cancel check comes after the auth query, so a cancelled poller may still
                // make one query but does not act on its result.
                if(isCanceled()){
                    LogUtils.i("authmanager", "check auth is canceled");
                    break;
                }
                if (!isAuth) {//未授权
                    // Once a poll has seen the user unauthorized, a later success counts as a new
                    // login rather than as the starting state.
                    mIsAuthWhenStart = false;
                    checkCnt++;
                    if (checkCnt >= 4) {
                        notifyLoginCancel();
                        quitActivity();
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) { // usually InterruptedException
                            e.printStackTrace();
                        }
                    }
                } else {//已授权
                    // If the user was authorized at start and no poll has seen them unauthorized,
                    // a change-account request is reported as cancelled before quitting; in every
                    // other authorized case the screen just quits.
                    if (mIsAuthWhenStart) {//初始状态是已登陆
                        if (isChangeAccount()) {//切换账号
                            notifyLoginCancel();
                        }
                    }
                    quitActivity();
                }
            }
        }
    }
	
	/**
   * 通知授权取消
   */
  private void notifyLoginCancel() {
      GlobalAuthListener.unregAuthListener(waitKey, true);
      AuthManager.getInstance().notifyAuthCancel("authwrapper");
  }

  //在线程中执行登陆/授权
    private class LoginProcess implements Runnable {
        int authFrom = 0;
        public LoginProcess(int from) {
            authFrom = from;
        }
        @Override
        public void run() {
            // Runs on its own thread; this screen learns the outcome through its listener
            // callbacks or through the poll on the next resume.
            AuthManager.getInstance().loginOrAuthorize(authFrom);
        }
    }
	
	//认证
	public void doLoginAuth(int from) {
		LogUtils.v("authmanager", "start loginAuth from = " + from);
		new Thread(new LoginProcess(from)).start();
	}
	
	//切换账号
	private void doChangeAccount() {
		LogUtils.v("authmanager", "start change account");
		// The account app is launched from the global context, so it opens outside this screen,
		// and the poll then runs on the next resume.
		String accountPkg = McUtil.getPackageAccount(McConfig.getGlobalContext());
		// With no account package or no global context nothing is launched, so the poll starts at
		// once and decides the outcome.
		if (!TextUtils.isEmpty(accountPkg)) {
			Intent qintent = new Intent();
			// Targets the AccountLoginIndex activity inside the account package and asks it to
			// force a fresh login.
			qintent.setClassName(accountPkg, accountPkg+".AccountLoginIndex");
			qintent.putExtra("game", true);
			qintent.putExtra("force_login",true);
			qintent.putExtra("fromPage","alitvpay");
			if(McConfig.getGlobalContext() != null){
				qintent.putExtra("from", McConfig.getGlobalContext().getPackageName());
				qintent.putExtra("fromapk", McConfig.getGlobalContext().getPackageName());
				McConfig.getGlobalContext().startActivity(qintent);
				return;
			}
		}
		checkAuth();
	}

	private void quitActivity() {
	    // Cleared first, so a running poll loop exits at its next loop check.
	    mIsWaitingAuth = false;
	    dismissLoadingDialog();
	    finish();
	}

	/**
	 * 授权成功回调
	 */
	@Override
    public void onAuthSucess(int from) {
        // All four listener callbacks close the screen the same way; the wrapper passes no result
        // back itself.
        quitActivity();
    }

    @Override
    public void onLogout() {
        quitActivity();
    }

    @Override
    public void onAuthError(int errcode, String msg) {
        quitActivity();
    }

    @Override
    public void onAuthCancel() {
        quitActivity();
    }
    
	/**
	 * Cancel hook from the base class: it sets the cancel-before-authorization flag on
	 * McBaodianPay and notifies the global auth listeners.
	 */
	@Override
    protected void notifyCancel() {
		McBaodianPay.CANCEL_TO_HOME_AT_LOGIN_NOT_AUTH = true;//标识：登陆时未授权即取消
		GlobalAuthListener.notifyAuthCancel();
	}
}
