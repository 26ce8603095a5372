package com.zalriria.android.tvorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.UserInfoDelegate;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-tvdpi")
public class OrderListActivityTest {
    private int loginRequests;

    @Before
    public void sdkReady() {
        // What TvBuyInit sets once the SDK is up: the pages are open and run in SDK mode.
        CommonConstans.isGarvotraSDKInitSuccess = true;
        SdkDelegateConfig.setType(SdkDelegateConfig.TYPE_SDK);
    }

    @After
    public void reset() {
        CommonConstans.isGarvotraSDKInitSuccess = false;
        SdkDelegateConfig.registerUserInfoDelegate(null);
    }

    @Test
    public void ordersLinkOpensTheListWhichAsksALoggedOutUserToLogIn() {
        SdkDelegateConfig.registerUserInfoDelegate(new LoggedOut());
        Application app = RuntimeEnvironment.getApplication();
        GarvoTraSDKInnerUri.parse(app, "zalririaSDK://tbOrders?wh_focus=waitPay");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), started.getComponent().getClassName());

        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class, started).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginHint).getVisibility());
        assertEquals(0, loginRequests);
    }

    @Test
    public void withTheSdkNotStartedThePageStaysEmpty() {
        CommonConstans.isGarvotraSDKInitSuccess = false;
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.btnLogin) == null);
    }

    private class LoggedOut implements UserInfoDelegate {
        @Override public void toLogin(Context activity) { loginRequests++; }
        @Override public void toLogin(Context activity, LoginCallback callBack) { loginRequests++; }
        @Override public void toLogout(LogoutCallback callBack, Context activity) { }
        @Override public boolean isUserLogin() { return false; }
        @Override public String getNickName() { return null; }
    }
}
