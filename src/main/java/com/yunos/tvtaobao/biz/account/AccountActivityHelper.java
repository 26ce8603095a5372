/*
 * Wraps LoginHelper. startAccountActivity passes the force flag on to startYunosAccountActivity.
 * Each registered listener is wrapped in a SyncLoginListener that turns the login flag into LOGIN
 * or LOGOUT; CANCEL is never sent from here.
 */
package com.yunos.tvtaobao.biz.account;

import android.content.Context;

import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the account (login) screen for a window that is not a page, and tells the registered
 * listeners when the account logs in or out.
 */
public class AccountActivityHelper {

    public enum AccountLoginState {
        LOGIN, LOGOUT, CANCEL
    }

    public interface OnAccountStateChangedListener {
        void onAccountStateChanged(AccountLoginState state);
    }

    /**
     * Maps each caller's listener to its wrapper, so unregistering can remove the same wrapper
     * that was added.
     */
    private final Map<OnAccountStateChangedListener, LoginHelper.SyncLoginListener> mListeners =
            new HashMap<OnAccountStateChangedListener, LoginHelper.SyncLoginListener>();

    /** Opens the login screen from the application; from names the caller (may be null). */
    public void startAccountActivity(String from, boolean force) {
        startAccountActivity(CoreApplication.getApplication(), from, force);
    }

    public void startAccountActivity(Context context, String from, boolean force) {
        LoginHelper.getJuLoginHelper(context).startYunosAccountActivity(context, force);
    }

    public void registerAccountActivity(final OnAccountStateChangedListener listener) {
        // Null and already registered listeners are ignored, so a listener hears each change only
        // once.
        if (listener == null || mListeners.containsKey(listener)) {
            return;
        }
        LoginHelper.SyncLoginListener syncLoginListener = new LoginHelper.SyncLoginListener() {
            @Override
            public void onLogin(boolean isLogin) {
                listener.onAccountStateChanged(isLogin ? AccountLoginState.LOGIN : AccountLoginState.LOGOUT);
            }
        };
        mListeners.put(listener, syncLoginListener);
        LoginHelper.getJuLoginHelper(CoreApplication.getApplication()).addSyncLoginListener(syncLoginListener);
    }

    public void unRegisterAccountActivity(OnAccountStateChangedListener listener) {
        // A listener that was never registered has no wrapper, and nothing happens.
        LoginHelper.SyncLoginListener syncLoginListener = mListeners.remove(listener);
        if (syncLoginListener != null) {
            LoginHelper.getJuLoginHelper(CoreApplication.getApplication()).removeSyncLoginListener(syncLoginListener);
        }
    }
}
