package com.yunos.tv.core.common;

import android.text.TextUtils;

/**
 * The signed-in user of this process. Starts logged out; the login helper fills it when a login
 * succeeds and clears it on logout.
 */
public class User {

	private static String sUserId;
	private static String sNick;
	private static String sSessionId;

	public static synchronized void setUser(String userId, String nick, String sessionId) {
		sUserId = userId;
		sNick = nick;
		sSessionId = sessionId;
	}

	public static synchronized void clearUser() {
		setUser(null, null, null);
	}

	public static String getUserId() {
		return sUserId;
	}

	public static String getNick() {
		return sNick;
	}

	public static String getSessionId() {
		return sSessionId;
	}

	/** Logged in with a session. */
	public static boolean isLogined() {
		return isLoginedOnly() && !TextUtils.isEmpty(sSessionId);
	}

	/** A user id is known, with or without a session. */
	public static boolean isLoginedOnly() {
		return !TextUtils.isEmpty(sUserId);
	}
}
