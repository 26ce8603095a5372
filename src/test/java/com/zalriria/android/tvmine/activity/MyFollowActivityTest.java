package com.zalriria.android.tvmine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvcommon.util.CommonConstans;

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
        Frames.idleFor(500);
        ViewGroup content = activity.findViewById(R.id.fl_content);
        assertEquals("登录后查看我的关注\n", texts(content));

        activity.findViewById(R.id.rb_shop).requestFocus();
        Frames.idleFor(500);
        assertEquals(2, content.getChildCount());
        assertTrue(texts(content).startsWith("登录后查看我的关注"));
    }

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
