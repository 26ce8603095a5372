/*
 * Every answer goes through onRequestDone. The page is held only weakly, so a pending request does
 * not keep a closed page alive. The code then picks either the subclass's onSuccess or its
 * onError. Only when onError returns false does errorListener build a fallback bound to the page,
 * and only if the page implements ICommonView; otherwise the error is dropped silently.
 */
package com.yunos.tvtaobao.biz.listener;

import android.app.Activity;
import android.content.Context;

import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.zalriria.biz.activity.ICommonView;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;

import java.lang.ref.WeakReference;

/**
 * Base listener of BusinessRequest: drops results once the page is gone or finishing, sends
 * resultCode 200 to onSuccess and every other code to onError; when onError leaves it unhandled
 * (returns false), the page shows the network error dialog, the login page or the error dialog.
 */
public abstract class BizRequestListener<T> implements RequestListener<T> {

    protected final WeakReference<Context> mBaseActivityRef;

    public BizRequestListener(WeakReference baseActivityRef) {
        // Copies the referent into a typed reference. A null or already cleared reference leaves
        // it empty, and every answer is then dropped.
        mBaseActivityRef = new WeakReference<Context>(baseActivityRef == null ? null : (Context) baseActivityRef.get());
    }

    public abstract boolean ifFinishWhenCloseErrorDialog();

    public abstract boolean onError(int resultCode, String msg);

    public abstract void onSuccess(T data);

    @Override
    public void onRequestDone(T data, int resultCode, String msg) {
        Context context = mBaseActivityRef.get();
        // A page that is finishing but not yet destroyed is skipped too; a context that is not an
        // Activity passes.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        if (resultCode == ServiceCode.SUCCESS.getCode()) {
            onSuccess(data);
        } else if (!onError(resultCode, msg)) {
            RequestErrorListener errorListener = errorListener(context);
            if (errorListener != null) {
                errorListener.onError(resultCode, msg);
            }
        }
    }

    private RequestErrorListener errorListener(final Context context) {
        if (!(context instanceof ICommonView)) {
            return null;
        }
        final ICommonView view = (ICommonView) context;
        return new RequestErrorListener() {
            @Override
            public boolean onError(int resultCode, String msg) {
                if (resultCode == ServiceCode.NET_WORK_ERROR.getCode()) {
                    view.showNetworkErrorDialog(ifFinishWhenCloseErrorDialog());
                } else if (resultCode == ServiceCode.API_NOT_LOGIN.getCode() || resultCode == ServiceCode.API_SID_INVALID.getCode()) {
                    // Logged in means the session went bad, so force is true and a new login is
                    // asked for. Logged out marks the login page as showing, so the page can tell
                    // when the user returns without logging in.
                    boolean login = CoreApplication.getLoginHelper(CoreApplication.getApplication()).isLogin();
                    view.setCurrLoginInvalid();
                    if (!login) {
                        view.setLoginActivityStartShowing();
                    }
                    view.startLoginActivity(context.getApplicationInfo().packageName, login);
                } else if (resultCode != ServiceCode.CLIENT_LOGIN_ERROR.getCode() && isShowErrorDialog()) {
                    view.showErrorDialog(msg, ifFinishWhenCloseErrorDialog());
                }
                // True even when nothing was shown; onRequestDone ignores this result.
                return true;
            }
        };
    }

    /** Override to keep the generic error dialog from showing. */
    public boolean isShowErrorDialog() {
        return true;
    }
}
