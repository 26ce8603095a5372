package com.yunos.tv.core.account;

import android.content.Context;

import com.ali.auth.third.core.model.InternalSession;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.yunos.tv.core.common.User;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The core modules' view of the account: the login state, who is told of its changes, and the
 * way to the login screen.
 */
public abstract class LoginHelper {

	/** Told when the login state changes: true once logged in, false once logged out. */
	public interface SyncLoginListener {
		void onLogin(boolean isLogin);
	}

	protected final List<SyncLoginListener> mSyncLoginListeners = new CopyOnWriteArrayList<SyncLoginListener>();
	protected final List<SyncLoginListener> mReceiveLoginListeners = new CopyOnWriteArrayList<SyncLoginListener>();

	public static LoginHelper getJuLoginHelper(Context context) {
		return LoginHelperImpl.getJuLoginHelper();
	}

	public boolean isLogin() {
		return User.isLogined();
	}

	public String getUserId() {
		return User.getUserId();
	}

	public String getNick() {
		return User.getNick();
	}

	public String getSessionId() {
		return User.getSessionId();
	}

	public void addSyncLoginListener(SyncLoginListener l) {
		if (l != null && !mSyncLoginListeners.contains(l)) {
			mSyncLoginListeners.add(l);
		}
	}

	public void removeSyncLoginListener(SyncLoginListener l) {
		mSyncLoginListeners.remove(l);
	}

	public void addReceiveLoginListener(SyncLoginListener l) {
		if (l != null && !mReceiveLoginListeners.contains(l)) {
			mReceiveLoginListeners.add(l);
		}
	}

	public void removeReceiveLoginListener(SyncLoginListener l) {
		mReceiveLoginListeners.remove(l);
	}

	/** Opens the login screen; force asks for a login even when one is kept. */
	public abstract void startYunosAccountActivity(Context context, boolean force);

	/** Opens the login screen, keeping a login that is kept. */
	public void showLogin(Context context) {
		startYunosAccountActivity(context, false);
	}

	/** Keeps the user of a session that the member SDK gave (an auto login), with the login's sid, and tells the listeners. */
	public void loginResult(Context context, Session session) {
		InternalSession internal = CredentialManager.INSTANCE.getInternalSession();
		User.setUser(session.userid, session.nick, internal == null ? null : internal.sid);
		for (SyncLoginListener l : mSyncLoginListeners) {
			l.onLogin(isLogin());
		}
	}
}
