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
    public void topActivityFollowsTheLifecycle() throws Exception {
        // The manager is a process-wide singleton that earlier tests in this JVM have fed: use a fresh one.
        java.lang.reflect.Constructor<TVActivityManager> fresh = TVActivityManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        TVActivityManager manager = fresh.newInstance();
        manager.init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), manager.getTopActivity());
        assertEquals(2, manager.getAllActivity().size());

        second.pause().stop().destroy();
        assertSame(first.get(), manager.getTopActivity());
        assertTrue(manager.isAppForeground());

        first.pause().stop();
        assertFalse(manager.isAppForeground());
        first.destroy();
        assertEquals(null, manager.getTopActivity());
    }

    @Test
    public void afterARotationTheAppStillGoesToTheBackgroundWhenItsActivityStops() throws Exception {
        java.lang.reflect.Constructor<TVActivityManager> fresh = TVActivityManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        TVActivityManager manager = fresh.newInstance();
        manager.init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> shown = Robolectric.buildActivity(Activity.class).setup();

        // A rotation: the shown activity stops and goes for the configuration change, and its new
        // instance starts.
        org.robolectric.util.ReflectionHelpers.setField(shown.get(), "mChangingConfigurations", true);
        shown.pause().stop().destroy();
        ActivityController<Activity> rotated = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(manager.isAppForeground());

        rotated.pause().stop();
        assertFalse(manager.isAppForeground());
    }

    @Test
    public void anActivityFinishedThroughTheManagerStillCountsItsStop() throws Exception {
        java.lang.reflect.Constructor<TVActivityManager> fresh = TVActivityManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        TVActivityManager manager = fresh.newInstance();
        manager.init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> below = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> top = Robolectric.buildActivity(Activity.class).setup();

        // The manager closes the top one (as it closes the SKU page after an order), and it goes.
        manager.finishActivity(top.get());
        top.pause().stop().destroy();
        assertSame(below.get(), manager.getTopActivity());

        below.pause().stop();
        assertFalse("the last started activity stopped, yet the app stays in the foreground", manager.isAppForeground());
    }
}
