/*
 * Checks OrderListActivity in SDK mode on a 960x540dp tvdpi screen. A LoggedOut user delegate
 * counts login requests, so the logged-out path can be traced from the tbOrders link to a click on
 * the login button. openTheOrderCard swaps in a logged-in delegate and a LocalGateway answer for
 * one Tea shop order, then returns that order's card. assertOnScreen is shared with the detail
 * test.
 */
package com.zalriria.android.tvorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-tvdpi")
public class OrderListActivityTest {
    /**
     * Raised by LoggedOut.toLogin; JUnit makes a new test instance per test, so each test starts
     * at 0.
     */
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
        // Clearing the user delegate keeps one test's logged-in delegate from reaching the next.
        SdkDelegateConfig.registerUserInfoDelegate(null);
    }

    @Test
    public void ordersLinkOpensTheListWhichAsksALoggedOutUserToLogIn() {
        SdkDelegateConfig.registerUserInfoDelegate(new LoggedOut());
        Application app = RuntimeEnvironment.getApplication();
        // The link's return value is not asserted; only the started intent matters.
        GarvoTraSDKInnerUri.parse(app, "zalririaSDK://tbOrders?wh_focus=waitPay");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), started.getComponent().getClassName());

        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class, started).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginHint).getVisibility());
        // Building the page shows the login prompt without calling toLogin.
        assertEquals(0, loginRequests);
        // The tabs, the hint and the login button show on the screen; down from the tabs reaches the button.
        Frames.idleFor(200);
        View all = activity.findViewById(R.id.all);
        View login = activity.findViewById(R.id.btnLogin);
        assertOnScreen(all);
        assertOnScreen(activity.findViewById(R.id.loginHint));
        assertOnScreen(login);
        assertEquals("全部", ((TextView) all).getText().toString());
        // FocusFinder searches from the decor view, so the down key from the all tab must land on
        // the login button and on nothing in between.
        assertEquals(login, FocusFinder.getInstance().findNextFocus((ViewGroup) activity.getWindow().getDecorView(), all, View.FOCUS_DOWN));
        login.performClick();
        // One click makes exactly one toLogin call.
        assertEquals(1, loginRequests);
    }

    /**
     * Runs under MyApplication instead of the plain Application set on the class.
     */
    @Test
    @Config(application = com.tv.ott.util.MyApplication.class)
    public void aLoggedInUserSeesTheOrderCardInsideTheWindow() throws Exception {
        LocalGateway gateway = new LocalGateway();
        try {
            // The pay cell holds one pay entry with an actual fee of 88.00.
            View card = openTheOrderCard(gateway, "[{\"type\":\"biz\",\"tag\":\"pay\",\"fields\":{\"actualFee\":{\"value\":\"88.00\"}}}]");
            assertEquals("Tea shop", ((TextView) card.findViewById(R.id.shopTitle)).getText().toString());
            // Every text on the card, from the shop title to the paid amount, must lie inside the
            // window.
            for (int id : new int[] {R.id.shopTitle, R.id.item_title, R.id.item_num, R.id.payTitle1, R.id.realpay}) {
                InWindow.assertInWindow(card.findViewById(id));
            }
        } finally {
            gateway.stop();
            SdkDelegateConfig.registerRequestDelegate(null);
        }
    }

    @Test
    @Config(application = com.tv.ott.util.MyApplication.class)
    public void anOrderWhosePayCellHasNoPayDataStillShowsItsCard() throws Exception {
        LocalGateway gateway = new LocalGateway();
        try {
            // An empty pay cell must not stop the card from rendering.
            View card = openTheOrderCard(gateway, "[]");
            assertEquals("Tea shop", ((TextView) card.findViewById(R.id.shopTitle)).getText().toString());
        } finally {
            gateway.stop();
            SdkDelegateConfig.registerRequestDelegate(null);
        }
    }

    /** Opens the list for a logged-in user, the gateway answering one Tea shop order whose pay cell holds the cell data given; returns its card. */
    private View openTheOrderCard(LocalGateway gateway, String payCellData) {
        SdkDelegateConfig.initInSdk();
        // The anonymous subclass keeps LoggedOut's other answers but reports the user as logged
        // in, so the page goes on to ask for orders.
        SdkDelegateConfig.registerUserInfoDelegate(new LoggedOut() {
            @Override public boolean isUserLogin() { return true; }
        });
        // Order 1001 has a storage cell, a head cell with the shop, a sub cell with one item, and
        // the pay cell from the argument.
        gateway.answer("order.queryBoughtList", "{\"data\":{\"group\":[{\"1001\":["
                + "{\"cellType\":\"storage\",\"cellData\":[{\"type\":\"biz\",\"tag\":\"storage\",\"fields\":{\"mainOrderId\":\"1001\"}}]},"
                + "{\"cellType\":\"head\",\"cellData\":[{\"type\":\"biz\",\"tag\":\"seller\",\"fields\":{\"shopName\":\"Tea shop\"}}]},"
                + "{\"cellType\":\"sub\",\"cellData\":[{\"type\":\"biz\",\"tag\":\"item\",\"fields\":{\"title\":\"Tea cup\",\"quantity\":\"1\"}}]},"
                + "{\"cellType\":\"pay\",\"cellData\":" + payCellData + "}]}]}}");
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        assertTrue(gateway.toString(), gateway.waitForAsked("order.queryBoughtList"));
        RecyclerView list = activity.findViewById(R.id.goodsList);
        // Polls up to 50 frames of 100 ms for the first row, then gives it 300 ms more to settle.
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) Frames.idleFor(100);
        Frames.idleFor(300);
        return list.getChildAt(0);
    }

    @Test
    public void withTheSdkNotStartedThePageStaysEmpty() {
        CommonConstans.isGarvotraSDKInitSuccess = false;
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // With the ready flag off, the page has no login button at all.
        assertTrue(activity.findViewById(R.id.btnLogin) == null);
    }

    /**
     * 1278 and 718 follow the screen's pixel size. tvdpi is 213 dpi, so 960 dp × 213/160 = 1278 px
     * and 540 dp × 213/160 ≈ 719 px, with 718 as the bound used. A view passes only if it is shown
     * and its visible rect is non-empty and inside those bounds.
     */
    static void assertOnScreen(View view) {
        Rect shown = new Rect();
        assertTrue(view + " is drawn", view.isShown() && view.getGlobalVisibleRect(shown));
        assertTrue(view + " at " + shown, shown.width() > 0 && shown.height() > 0
                && shown.left >= 0 && shown.top >= 0 && shown.right <= 1278 && shown.bottom <= 718);
    }

    /**
     * An inner class, not static, so toLogin counts into the enclosing test's loginRequests. Both
     * login overloads count alike, and the nick is null.
     */
    private class LoggedOut implements UserInfoDelegate {
        @Override public void toLogin(Context activity) { loginRequests++; }
        @Override public void toLogin(Context activity, LoginCallback callBack) { loginRequests++; }
        @Override public void toLogout(LogoutCallback callBack, Context activity) { }
        @Override public boolean isUserLogin() { return false; }
        @Override public String getNickName() { return null; }
    }
}
