// Stand-in for the member SDK's CredentialManager (outside code that no registry may serve here): the
// session in memory. It starts logged out and holds a session only once a login flow succeeds
// (refreshWhenLogin, called by the NQRView and LoginService stand-ins).
package com.ali.auth.third.core.service.impl;

import com.ali.auth.third.core.history.AccountHistoryManager;
import com.ali.auth.third.core.model.HistoryAccount;
import com.ali.auth.third.core.model.InternalSession;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.CredentialService;

public class CredentialManager implements CredentialService {

    public static final CredentialManager INSTANCE = new CredentialManager();

    private volatile InternalSession internalSession;

    @Override
    public boolean isSessionValid() {
        InternalSession s = internalSession;
        return s != null && s.user != null && (s.expireIn <= 0 || s.expireIn > System.currentTimeMillis() / 1000);
    }

    @Override
    public Session getSession() {
        InternalSession s = internalSession;
        return s == null || s.user == null ? new Session() : s.user;
    }

    @Override
    public InternalSession getInternalSession() {
        return internalSession;
    }

    /** Takes the session that a successful login flow gave, and remembers the account. */
    public void refreshWhenLogin(InternalSession session) {
        internalSession = session;
        if (session != null && session.user != null) {
            HistoryAccount account = new HistoryAccount();
            account.userId = session.user.userid;
            account.nick = session.user.nick;
            account.avatarUrl = session.user.avatarUrl;
            account.autologinToken = session.autoLoginToken;
            account.loginTime = System.currentTimeMillis();
            AccountHistoryManager.getInstance().putHistoryAccount(account);
        }
    }

    @Override
    public void logout() {
        internalSession = null;
    }
}
