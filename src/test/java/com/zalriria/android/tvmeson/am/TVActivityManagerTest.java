package com.zalriria.android.tvmeson.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The activity stack, as MyApplication.onCreate starts it: the top activity and the app's
 * foreground state follow the activities' lifecycles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TVActivityManagerTest {

    @Test
    public void topActivityFollowsTheLifecycle() {
        TVActivityManager.get().init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), TVActivityManager.get().getTopActivity());
        assertEquals(2, TVActivityManager.get().getAllActivity().size());

        second.pause().stop().destroy();
        assertSame(first.get(), TVActivityManager.get().getTopActivity());
        assertTrue(TVActivityManager.get().isAppForeground());

        first.pause().stop();
        assertFalse(TVActivityManager.get().isAppForeground());
        first.destroy();
        assertEquals(null, TVActivityManager.get().getTopActivity());
    }
}
