/*
 * Exercises the PuppetLaunchModeManager singleton by asking for container classes built from
 * ActivityInfo values and by releasing one of them. All calls share the state of getInstance, so
 * their order matters: p.A and p.B take two singleTask classes before the first is released and
 * handed to p.C.
 */
package com.zalriria.android.puppet.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.zalriria.android.puppet.framework.PuppetContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plugin activities with a launch mode get their own container of that mode, kept while they
 * run and handed on once released; standard ones share the plain container.
 */
@RunWith(RobolectricTestRunner.class)
public class PuppetLaunchModeManagerTest {

    @Test
    public void singleTaskActivitiesGetTheirOwnContainerUntilReleased() {
        PuppetLaunchModeManager manager = PuppetLaunchModeManager.getInstance();
        // LAUNCH_MULTIPLE is the standard mode and gets the plain container class itself.
        assertEquals(PuppetContainerActivity.class, manager.getContainerClazz(info("p.Standard", ActivityInfo.LAUNCH_MULTIPLE)));

        Class first = manager.getContainerClazz(info("p.A", ActivityInfo.LAUNCH_SINGLE_TASK));
        assertTrue(first.getName().startsWith("com.zalriria.android.puppet.framework.generated.PuppetContainerActivity$$Task"));
        assertTrue(PuppetContainerActivity.class.isAssignableFrom(first));
        // Asking again for the same activity name while it holds its class returns that same
        // class.
        assertEquals(first, manager.getContainerClazz(info("p.A", ActivityInfo.LAUNCH_SINGLE_TASK)));
        Class second = manager.getContainerClazz(info("p.B", ActivityInfo.LAUNCH_SINGLE_TASK));
        assertNotEquals(first, second);

        manager.releaseContainerClazz(ActivityInfo.LAUNCH_SINGLE_TASK, first);
        // After release, the freed class goes to the next singleTask activity instead of another
        // class being handed out.
        assertEquals(first, manager.getContainerClazz(info("p.C", ActivityInfo.LAUNCH_SINGLE_TASK)));
    }

    /**
     * Builds an ActivityInfo with only a name and a launch mode, the two fields these calls are
     * given.
     */
    private static ActivityInfo info(String name, int launchMode) {
        ActivityInfo info = new ActivityInfo();
        info.name = name;
        info.launchMode = launchMode;
        return info;
    }
}
