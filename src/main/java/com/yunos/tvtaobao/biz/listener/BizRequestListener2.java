/*
 * Adapts RequestListener2 callbacks into onSuccess and onError for subclasses, holding the screen
 * only through a weak Context reference. A result is dropped when that context is gone or its
 * Activity is finishing. Code 200 goes to onSuccess and any other code goes to onError together
 * with a code string. When onError returns false, a fallback chosen by result code runs: a network
 * dialog for code 1, nothing for the client login error, a login screen for not-logged-in or
 * invalid-session codes, and a generic error dialog otherwise.
 */
package com.yunos.tvtaobao.biz.listener;

import android.app.Activity;
import android.content.Context;

import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.RequestListener2;
import com.yunos.zalriria.biz.activity.ICommonView;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;

public abstract class BizRequestListener2<T> implements RequestListener2<T> {

    private final String TAG = BizRequestListener2.class.getSimpleName();
    protected final WeakReference<Context> mBaseActivityRef;
    private RequestErrorListener mRequestErrorListener;

    /**
     * Wraps the referent of the given raw reference as a Context in a new weak reference. A
     * non-Context referent throws ClassCastException here, and a cleared one causes every later
     * result to be dropped.
     */
    public BizRequestListener2(WeakReference baseActivityRef) {
        mBaseActivityRef = new WeakReference<Context>((Context) baseActivityRef.get());
    }

    public abstract boolean ifFinishWhenCloseErrorDialog();

    public abstract boolean onError(int resultCode, String code, String msg);

    public abstract void onSuccess(T data);

    @Override
    public void onRequestDone(T data, int resultCode, String code, String msg) {
        ZpLogger.e(TAG, "data : " + data + " resultCode : " + resultCode + " msg : " + msg);
        try {
            // Returns early once the context has been collected.
            if (mBaseActivityRef != null && mBaseActivityRef.get() == null) {
                return;
            }
            // Only an Activity can count as finishing; other contexts always pass.
            if (isActivityFinish(mBaseActivityRef.get())) {
                return;
            }
            if (resultCode == 200) {
                onSuccess(data);
            } else {
                // The fallback is rebuilt on every error so it matches this result code, and it
                // must be built before onError because the field is read right after.
                initErrorListener(resultCode);
                // A true return from the subclass suppresses the fallback.
                if (!onError(resultCode, code, msg) && mRequestErrorListener != null) {
                    mRequestErrorListener.onError(resultCode, msg);
                }
            }

        } catch (Exception e) {
            // Exceptions thrown from the subclass callbacks are printed and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * Results delivered through the three-argument form are ignored.
     */
    @Override
    public void onRequestDone(T data, int resultCode, String msg) {

    }

    @Override
    public void onStartLogin() {
        // Marks the login screen as showing, but only on ICommonView screens.
        if (mBaseActivityRef != null && mBaseActivityRef.get() != null) {
            Context context = mBaseActivityRef.get();
            if (context instanceof ICommonView) {
                ICommonView iCommonActivity = (ICommonView)context;
                iCommonActivity.setLoginActivityStartShowing();
            }
        }
    }

    /**
     * Returns false for null or non-Activity contexts.
     */
    public boolean isActivityFinish(Context baseActivity) {
        if (baseActivity instanceof Activity) {
            Activity activity = (Activity)baseActivity;
            if (activity.isFinishing()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private void initErrorListener(final int resultCode) {
        if (resultCode == 1) {
            mRequestErrorListener = new RequestErrorListener() {
                @Override
                public boolean onError(int resultCode, String msg) {
                    Context baseActivity = mBaseActivityRef.get();
                    if (!isActivityFinish(baseActivity) && baseActivity instanceof ICommonView) {
                        ICommonView iCommonActivity = (ICommonView)baseActivity;
                        // How the dialog behaves on close follows the subclass's
                        // ifFinishWhenCloseErrorDialog.
                        iCommonActivity.showNetworkErrorDialog(ifFinishWhenCloseErrorDialog());
                    }
                    return true;
                }
            };
        } else if (resultCode == ServiceCode.CLIENT_LOGIN_ERROR.getCode()) {
            mRequestErrorListener = null;

        } else if (resultCode == ServiceCode.API_NOT_LOGIN.getCode() || resultCode == ServiceCode.API_SID_INVALID.getCode()) {
            mRequestErrorListener = new RequestErrorListener() {
                @Override
                public boolean onError(int resultCode, String msg) {
                    Context baseActivity = mBaseActivityRef.get();
                    if (isActivityFinish(baseActivity)) {
                        return true;
                    }

                    try {
                        if (baseActivity instanceof ICommonView) {
                            ICommonView iCommonActivity = (ICommonView)baseActivity;
                            // If the login helper still reports a logged-in user, login is
                            // restarted with the forced flag; otherwise the screen is first marked
                            // as showing login and then started unforced.
                            boolean loginStatus = CoreApplication.getLoginHelper(CoreApplication.getApplication()).isLogin();
                            if (loginStatus) {
                                iCommonActivity.setCurrLoginInvalid();
                                iCommonActivity.startLoginActivity(baseActivity.getApplicationInfo().packageName, true);
                                ZpLogger.i(TAG, "startLoginActivity loginStatus = 200" + ",forceLogin=true");
                            } else {
                                iCommonActivity.setCurrLoginInvalid();
                                iCommonActivity.setLoginActivityStartShowing();
                                iCommonActivity.startLoginActivity(baseActivity.getApplicationInfo().packageName,
                                        false);
                                ZpLogger.i(TAG, "startLoginActivity loginStatus = " + loginStatus + ",forceLogin=" + "true");
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            };
        } else {
            mRequestErrorListener = new RequestErrorListener() {
                @Override
                public boolean onError(int resultCode, String msg) {
                    Context baseActivity = mBaseActivityRef.get();
                    if (isActivityFinish(baseActivity)) {
                        return true;
                    }

                    // Subclasses can return false from isShowErrorDialog to suppress the generic
                    // dialog, and the fallback still reports the error as handled.
                    if (isShowErrorDialog()) {
                        if (baseActivity instanceof ICommonView) {
                            ICommonView iCommonActivity = (ICommonView)baseActivity;
                            iCommonActivity.showErrorDialog(msg, ifFinishWhenCloseErrorDialog());
                        }
                    }
                    return true;
                }
            };
        }
    }

    public boolean isShowErrorDialog() {
        return true;
    }
}
