/*
 * Checks that saving a session and then sending the login action makes the shared LoginHelperImpl
 * report a login with the session's nick, and that clearing the account and then sending the
 * logout action reverses it. Each step saves or clears first and notifies second, and the main
 * looper is drained after each notify so that whatever the notification posted there has run
 * before the asserts.
 */
package com.yunos.tvtaobao.payment.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ali.auth.third.core.model.Session;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelperImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The login state the pages follow. */
@RunWith(RobolectricTestRunner.class)
public class AccountUtilTest {

    @Test
    public void aQrLoginMakesTheUserLoggedInAndALogoutUndoesIt() {
        Context app = CoreApplication.getApplication();
        LoginHelperImpl helper = LoginHelperImpl.getJuLoginHelper();
        Session session = new Session();
        session.userid = "u1";
        session.nick = "nick";
        session.openSid = "sid1";

        // As NewLoginFragment.onQRLoginSuccess does.
        AccountUtil.saveAccountInfo(app, session);
        AccountUtil.notifyListener(app, AccountUtil.ACTION.LOGIN_ACTION);
        // Runs what notifyListener queued on the main looper; without it the asserts could read
        // the helper before it changes.
        ShadowLooper.idleMainLooper();
        assertTrue(helper.isLogin());
        assertEquals("nick", helper.getNick());

        // As the pages' logout does.
        AccountUtil.clearAccountInfo(app);
        AccountUtil.notifyListener(app, AccountUtil.ACTION.LOGOUT_ACTION);
        ShadowLooper.idleMainLooper();
        assertFalse(helper.isLogin());
    }
}
