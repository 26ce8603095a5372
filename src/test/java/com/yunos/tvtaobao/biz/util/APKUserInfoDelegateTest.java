/*
 * Checks APKUserInfoDelegate as the shop pages build it over their activity. Starting a login
 * opens the account login activity and reports the account broadcast's answer to that start
 * callback. A registered callback hears a logout broadcast. Callback records each result as text,
 * so both the order and the number of reports show.
 */
package com.yunos.tvtaobao.biz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garvotra.game.dreamcity.core.lego.UserInfoDelegate;

import org.junit.Test;
import rca.rc.zalriria.host.Frames;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class APKUserInfoDelegateTest {

    static class Callback implements UserInfoDelegate.LoginCallback {
        final List<String> results = new ArrayList<>();
        public void onLoginResult(boolean success) { results.add("login " + success); }
        public void onLogoutResult(boolean success) { results.add("logout " + success); }
    }

    @Test
    public void shopLoginOpensTheAccountPageAndReportsTheAccountAnswerOnce() {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        // As the shop pages make it for the component layer.
        APKUserInfoDelegate delegate = new APKUserInfoDelegate(shop);
        // No account is logged in, so the delegate starts out logged out.
        assertFalse(delegate.isUserLogin());

        Callback started = new Callback();
        delegate.startLogin(started);
        // startLogin opens the account login page, matched by class name.
        assertEquals("com.yunos.account.AccountLoginIndex", shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        Intent answer = new Intent("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST");
        answer.putExtra("aliyun_account_login_success", false);
        RuntimeEnvironment.getApplication().sendBroadcast(answer);
        Frames.idleFor(50);
        // The same failed answer is sent a second time, yet the start callback holds only one
        // result, so it is told only once.
        RuntimeEnvironment.getApplication().sendBroadcast(answer);
        Frames.idleFor(50);
        assertEquals("[login false]", started.results.toString());

        Callback registered = new Callback();
        delegate.registerLoginCallback(registered);
        // Sent through the shop activity, the logout broadcast reaches the registered callback as
        // a successful logout.
        shop.sendBroadcast(new Intent("com.membersSDK.loginOut"));
        Frames.idleFor(50);
        assertEquals("[logout true]", registered.results.toString());
        delegate.dispose();
    }
}
