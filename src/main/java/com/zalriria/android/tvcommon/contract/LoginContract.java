/*
 * Pairs a login view, told the account id on success or of a logout, with a presenter that checks
 * login state and logs out, each given a Context.
 */
package com.zalriria.android.tvcommon.contract;

import android.content.Context;

import com.zalriria.android.tvcommon.base.IPresenter;
import com.zalriria.android.tvcommon.base.IView;

public interface LoginContract {
    interface ILoginView extends IView {
        void loginSuccess(String accountId);
        void loginOut(Context context);
    }

    interface ILoginPresenter extends IPresenter {
        void showWhetherLogin(Context context);
        void logout(Context context);
    }
}
