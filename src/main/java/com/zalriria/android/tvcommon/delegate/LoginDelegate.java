/*
 * Host-supplied login: reports login state and starts login, answering success or cancel through
 * LoginCallback.
 */
package com.zalriria.android.tvcommon.delegate;

import android.content.Context;

public interface LoginDelegate {

	public void login(Context context, LoginCallback loginCallback);

	public boolean isLogin();

	public interface LoginCallback {

		public void onLoginSuccess();

		public void onLoginCancel();

	}
}
