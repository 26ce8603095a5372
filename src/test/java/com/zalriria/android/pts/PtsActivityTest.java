/*
 * Robolectric tests of PtsActivity on a 960x540 landscape TV screen. In the first test the page is
 * built with no account logged in. It must start the account login activity and then finish once
 * onLogin(false) reports a failed login. In the second test a user is logged in by broadcast, the
 * page's requests are answered by a LocalGateway with fixed JSON, and the three tabs are visited
 * by moving focus while texts and window placement are checked. It logs out and stops the gateway
 * in a finally block, so the next test again starts logged out and the port is freed.
 */
package com.zalriria.android.pts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rca.rc.zalriria.host.InWindow.assertInWindow;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.yunos.tv.core.account.LoginHelperImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.LocalGateway;

/** The points page: a logged-out user logs in first; a logged-in one sees the service's gifts, history and rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PtsActivityTest {

    @Test
    public void loggedOutPointsPageOpensTheAccountLoginAndClosesWhenItFails() {
        // setup() runs create, start and resume; idling for 200 ms then lets the work the page
        // posted run before anything is checked.
        PtsActivity page = Robolectric.buildActivity(PtsActivity.class).setup().get();
        Frames.idleFor(200);

        assertTrue(page.findViewById(R.id.pts_tab1) != null);
        // getNextStartedActivity takes from the shadow's queue the intent the page started while
        // it was being set up.
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals("com.yunos.account.AccountLoginIndex", login.getComponent().getClassName());
        // The page has to stay open while login is pending; only the failed callback below may
        // close it.
        assertFalse(page.isFinishing());

        page.onLogin(false);

        assertTrue(page.isFinishing());
    }

    /** A logged-in user's points page: the gift cards, a history row and the rules show inside the window. */
    @Test
    public void loggedInPointsPageShowsGiftsHistoryAndRulesInTheWindow() throws IOException {
        // Each answer maps an API name to the data JSON sent back for it. Gift 1 can be exchanged;
        // gift 2 has no canChange but has a dailyStartAt, and 37800 seconds is 10 h 30 min, the
        // time its card is expected to show. The rule is a JSON string inside the pageconfig JSON,
        // which is why it is escaped twice.
        LocalGateway gateway = new LocalGateway().answer("querycurrenttotal", "{\"ct\":\"1200\"}")
                .answer("getGifts", "{\"result\":[{\"pointGiftDOs\":[{\"id\":\"1\",\"points\":\"500\",\"amount\":\"500\",\"canChange\":true},"
                        + "{\"id\":\"2\",\"points\":\"900\",\"amount\":\"1000\",\"dailyStartAt\":\"37800\"}]}]}")
                .answer("querypointdetaillist", "{\"data\":[{\"gmtCreate\":\"2026-12-01 09:00\",\"amount\":\"10\",\"source\":\"3\"}]}")
                .answer("pageconfig", "{\"score_text_color\":\"#FFFFFF\",\"btn_bg_focus_color\":\"#FF5500\",\"btn_bg_common_color\":\"#2A3242\","
                        + "\"btn_text_focus_color\":\"#FFFFFF\",\"btn_text_common_color\":\"#FFFFFF\","
                        + "\"rule\":\"{\\\"title\\\":\\\"积分规则\\\",\\\"content\\\":\\\"每日签到可得积分\\\"}\"}");
        Application app = RuntimeEnvironment.getApplication();
        // The login helper is obtained before the broadcast is sent, so it already exists when the
        // login broadcast arrives.
        LoginHelperImpl.getJuLoginHelper();
        // A successful login broadcast with user id, nick and session logs the account in before
        // the page is opened, so the page takes the logged-in path.
        app.sendBroadcast(new Intent("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST").putExtra("aliyun_account_login_success", true)
                .putExtra("user_id", "42").putExtra("user_name", "nick").putExtra("session_id", "s1"));
        Frames.idleFor(100);
        try {
            PtsActivity page = Robolectric.buildActivity(PtsActivity.class).setup().get();
            // Outside touch mode, requestFocus on the cards and tabs behaves as it does under a TV
            // remote.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            // The views are read only after the history list has been asked for. The gateway's
            // toString, which records what it was asked, is the failure message.
            assertTrue(gateway.toString(), gateway.waitForAsked("querypointdetaillist"));
            View open = page.findViewById(R.id.action1);
            View closed = page.findViewById(R.id.action2);
            // The open card is expected to show 5 for an amount of 500, a hundredth of it. The
            // closed card's button shows its start time in place of an exchange label.
            assertEquals("5", text(open, R.id.money));
            assertEquals("明日10:30开抢", text(closed, R.id.btn3));
            // Each of the three fields must lie inside the 960x540 window on both cards.
            for (int id : new int[] {R.id.money, R.id.use_pts, R.id.btn3}) {
                assertInWindow(open.findViewById(id));
                assertInWindow(closed.findViewById(id));
            }
            // requestFocus returns true only when the card can take focus, which also needs touch
            // mode to be off.
            assertTrue(open.requestFocus()); // the focused card recolours its button's shape

            // Focusing a tab switches the content; idling for 300 ms gives the history list time
            // to lay out its rows.
            page.findViewById(R.id.pts_tab2).requestFocus();
            Frames.idleFor(300);
            View row = ((RecyclerView) page.findViewById(R.id.list_rv)).getChildAt(0);
            // The single history entry, of source "3", is expected to be named with the text
            // asserted here.
            assertEquals("每日签到", text(row, R.id.item_name));
            assertInWindow(row.findViewById(R.id.item_name));
            assertInWindow(row.findViewById(R.id.item_time));
            assertInWindow(row.findViewById(R.id.item_p));

            page.findViewById(R.id.pts_tab3).requestFocus();
            Frames.idleFor(300);
            // The content of the rule nested in pageconfig appears in rule_html; trim removes the
            // whitespace that the rendering adds around it.
            assertEquals("每日签到可得积分", text(page.findViewById(R.id.scroll_holder2), R.id.rule_html).trim());
            assertInWindow(page.findViewById(R.id.rule_title));
            assertInWindow(page.findViewById(R.id.rule_html));
        } finally {
            // Logging out here resets the shared login state even when an assertion above fails.
            app.sendBroadcast(new Intent("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT"));
            Frames.idleFor(100);
            gateway.stop();
        }
    }

    /**
     * Finds the view with the given id under the view passed in and returns its text as a String.
     * It throws if that view is absent or is not a TextView.
     */
    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }
}
