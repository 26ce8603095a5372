/*
 * Checks LoginHelperImpl's login plumbing: the route to the account login page, and three
 * broadcast paths that change the login state kept in User and the helper and notify registered
 * listeners. Two of those paths are the app-wide login and delete broadcasts; the third is the
 * SDK's local login broadcast. The helper comes from the static getJuLoginHelper, so state carries
 * from one test to the next. Later tests therefore clear User and credentials around their
 * broadcasts.
 */
package com.yunos.tv.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.auth.third.core.model.InternalSession;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperImplTest {

	/** The screens' login route: the helper opens the account module's login router. */
	@Test
	public void startYunosAccountActivityOpensTheLoginRouter() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// The true argument is expected to appear as the force_login extra on the started intent.
		CoreApplication.getLoginHelper(activity).startYunosAccountActivity(activity, true);
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals("com.yunos.account.AccountLoginIndex", next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("force_login", false));
	}

	/** The account module's broadcasts log in and out, and the listeners hear of both. */
	@Test
	public void loginAndDeleteBroadcastsReachTheListeners() {
		Application app = CoreApplication.getApplication();
		final List<Boolean> heard = new ArrayList<Boolean>();
		// The helper is obtained before any broadcast, as its receivers have to be listening for
		// the sends below to reach it.
		LoginHelper helper = LoginHelperImpl.getJuLoginHelper();
		helper.addSyncLoginListener(new LoginHelper.SyncLoginListener() {
			@Override
			public void onLogin(boolean isLogin) {
				heard.add(isLogin);
			}
		});
		// Precondition: no earlier test left a user logged in.
		assertFalse(helper.isLogin());

		// A successful login carries the success flag plus user id, user name and session id; the
		// name then becomes readable through User.getNick.
		app.sendBroadcast(new Intent(LoginHelperImpl.ACTION_LOGIN).putExtra("aliyun_account_login_success", true)
				.putExtra("user_id", "42").putExtra("user_name", "nick").putExtra("session_id", "s1"));
		// Broadcasts are delivered through the main looper, so it must be idled before the
		// assertions.
		ShadowLooper.idleMainLooper();
		assertTrue(helper.isLogin());
		assertEquals("nick", User.getNick());

		app.sendBroadcast(new Intent(LoginHelperImpl.ACTION_DELETE));
		ShadowLooper.idleMainLooper();
		assertFalse(helper.isLogin());
		// The listener hears exactly one true and then one false, one call per broadcast.
		assertEquals("[true, false]", heard.toString());
	}

	/** A failed login (success flag false) leaves the user logged out. */
	@Test
	public void failedLoginBroadcastStaysLoggedOut() {
		// Clears any user left by an earlier test, so only this broadcast decides the result.
		User.clearUser();
		// Called only for its side effect of getting the helper listening before the broadcast.
		LoginHelperImpl.getJuLoginHelper();
		CoreApplication.getApplication().sendBroadcast(new Intent(LoginHelperImpl.ACTION_LOGIN)
				.putExtra("aliyun_account_login_success", false).putExtra("user_id", "42").putExtra("session_id", "s1"));
		ShadowLooper.idleMainLooper();
		assertFalse(LoginHelperImpl.getJuLoginHelper().isLogin());
	}

	/** The member SDK login page's login reaches the pages that reload on login (the receive-login listeners). */
	@Test
	public void sdkLoginReachesTheReceiveLoginListeners() {
		InternalSession session = new InternalSession();
		session.sid = "s1";
		session.user = new Session();
		session.user.userid = "42";
		// Seeds the SDK credential manager with a session holding sid s1 and user 42, so the SDK
		// login broadcast has a session behind it.
		CredentialManager.INSTANCE.refreshWhenLogin(session);
		final List<Boolean> heard = new ArrayList<Boolean>();
		LoginHelperImpl.getJuLoginHelper().addReceiveLoginListener(new LoginHelper.SyncLoginListener() {
			@Override
			public void onLogin(boolean isLogin) {
				heard.add(isLogin);
			}
		});
		// This path uses LocalBroadcastManager instead of the app-wide broadcast and is expected
		// to reach the receive-login listeners.
		LocalBroadcastManager.getInstance(CoreApplication.getApplication()).sendBroadcast(new Intent(LoginHelperImpl.ACTION_SDK_LOGIN));
		ShadowLooper.idleMainLooper();
		// Logout and clearUser run before the assertion, so a failing check still leaves no login
		// behind for later tests.
		CredentialManager.INSTANCE.logout();
		User.clearUser();
		assertEquals("[true]", heard.toString());
	}
}
