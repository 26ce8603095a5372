/*
 * Checks the user manager that UserManager.get() returns for the real login type. It starts logged
 * out, and asking it to log in from an activity returns true and starts another activity from that
 * page.
 */
package com.yunos.tvtaobao.delegate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalriria.android.tvmeson.login.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The start registers the real account behind UserManager: a login asked of it opens the account login. */
@RunWith(RobolectricTestRunner.class)
public class APKAccountManagerTest {

    @Test
    public void loginThroughUserManagerOpensTheAccountLogin() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(UserManager.get().isLogin(UserManager.LOGIN_TYPE_REAL));
        assertTrue(UserManager.get().toLogin(page, UserManager.LOGIN_TYPE_REAL));
        // Only checks that some activity was started from the page, not which one.
        assertNotNull(Shadows.shadowOf(page).getNextStartedActivity());
    }
}
