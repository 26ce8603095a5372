/*
 * Presenter that sends logout through UserManager and the login check through SsotokenManager,
 * reporting the outcome back to its view.
 */
package com.zalriria.android.tvcommon.login;

import android.content.Context;
import android.util.Log;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zalriria.android.tvcommon.base.BasePresenter;
import com.zalriria.android.tvcommon.base.IModel;
import com.zalriria.android.tvcommon.contract.LoginContract;
import com.zalriria.android.tvcommon.util.UserManager;

public class LoginPresenter extends BasePresenter<IModel, LoginContract.ILoginView> implements LoginContract.ILoginPresenter {

    private static final String TAG = "LoginPresenter";

    public LoginPresenter(LoginContract.ILoginView rootView) {
        super(rootView);
    }

    @Override
    public void logout(final Context context) {
        UserManager.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                // The view hears of a successful logout only while it is still attached; a failed
                // logout is just logged, so the view gets no callback.
                if (mRootView != null) {
                    mRootView.loginOut(context);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                Log.e(TAG, "退出失败 i = " + i + ", s = " + s);
            }
        }, context);
    }

    @Override
    public void showWhetherLogin(Context context) {
        // Delegates entirely to the SsotokenManager singleton; the current view, which may already
        // be null, becomes its result target.
        SsotokenManager.getInstance().showWhetherLogin(context, mRootView);
    }
}
