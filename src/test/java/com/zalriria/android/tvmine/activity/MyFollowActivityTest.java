/*
 * Opens the follows page by its router path in two ways. Logged out, both tabs show the log-in
 * prompt. Logged in through a login broadcast, the list comes from a LocalGateway answer and a row
 * click starts that person's home link. texts() flattens the visible part of a view tree into
 * lines, so a whole screen can be compared as one string. The static SDK flag is set before and
 * cleared after each test.
 */
package com.zalriria.android.tvmine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.yunos.tv.core.account.LoginHelperImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.LocalGateway;

/** My follows, opened by its route, asks a logged-out user to log in; focus on the shop tab shows that tab (asking the same). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MyFollowActivityTest {

    @Before
    public void sdkReady() {
        // What the SDK start sets before its pages open; without it the page closes at once.
        CommonConstans.isGarvotraSDKInitSuccess = true;
    }

    @After
    public void reset() {
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    @Test
    public void followRouteOpensTheFollowsWhichAskToLogInOnBothTabs() {
        Application app = RuntimeEnvironment.getApplication();
        OceanRouter.get().build("/tvmine/myFollow").navigation(app);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MyFollowActivity.class.getName(), started.getComponent().getClassName());

        MyFollowActivity activity = Robolectric.buildActivity(MyFollowActivity.class, started).setup().get();
        // Half a second of frames lets the first tab's content settle before its text is read.
        Frames.idleFor(500);
        ViewGroup content = activity.findViewById(R.id.fl_content);
        // Exactly one visible TextView, holding the prompt, is inside fl_content before the shop
        // tab gets focus.
        assertEquals("登录后查看我的关注\n", texts(content));

        activity.findViewById(R.id.rb_shop).requestFocus();
        Frames.idleFor(500);
        // Focus on the shop tab leaves two children in fl_content, and the visible text still
        // starts with the prompt.
        assertEquals(2, content.getChildCount());
        assertTrue(texts(content).startsWith("登录后查看我的关注"));
    }

    /** A logged-in user's follows come from queryFollowList into MyFollowAdapter's rows; a daren row opens its home. */
    @Test
    public void loggedInFollowsListTheGatewaysDarenWhoseRowOpensItsHome() throws IOException {
        // One follow with nick "ann", id "7" and certTitle "cook"; these give both the row text
        // and the home link checked below.
        LocalGateway gateway = new LocalGateway().answer("queryFollowList",
                "{\"list\":[{\"userNick\":\"ann\",\"userId\":\"7\",\"certTitle\":\"cook\"}]}");
        Application app = RuntimeEnvironment.getApplication();
        LoginHelperImpl.getJuLoginHelper();
        // The login broadcast carries a success flag, user id, name and session id; the page built
        // after it is expected to treat the user as logged in.
        app.sendBroadcast(new Intent("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST").putExtra("aliyun_account_login_success", true)
                .putExtra("user_id", "42").putExtra("user_name", "nick").putExtra("session_id", "s1"));
        Frames.idleFor(100);
        try {
            MyFollowActivity activity = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
            assertTrue(gateway.toString(), gateway.waitForAsked("queryFollowList"));
            // The list is the second child of the first child of fl_content, so a change to that
            // nesting breaks this lookup.
            RecyclerView list = (RecyclerView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.fl_content)).getChildAt(0)).getChildAt(1);
            Frames.idleFor(500);
            // Each row contributes its nick and then its certTitle, one per line.
            assertEquals("ann\ncook\n", texts(list));
            list.getChildAt(0).performClick();
            // The userId 7 from the gateway answer goes into the darenhome link.
            assertEquals("zalriria://home?module=darenhome&userId=7",
                    Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            // The delete-account broadcast and the gateway stop run even on failure, so later
            // tests start logged out and without this answer.
            app.sendBroadcast(new Intent("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT"));
            Frames.idleFor(100);
            gateway.stop();
        }
    }

    /**
     * Returns an empty string for a view that is not VISIBLE, which drops its whole subtree.
     * Otherwise it returns a TextView's text plus a newline, then each child's result in order.
     * Example: a visible group holding texts "ann" and "cook" gives "ann\ncook\n".
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
