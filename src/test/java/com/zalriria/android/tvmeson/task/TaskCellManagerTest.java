/*
 * Registers task cells under action keys with TaskCellManager's singleton and drives completion
 * through doCompleteTask, recording each callback's context to see which activity it is given and
 * how often it runs. A key holds one cell at a time. disposeTask at the end of each test frees the
 * key again, so the shared manager starts the next test without it.
 */
package com.zalriria.android.tvmeson.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Page tasks, as MyApplication.onCreate starts them: an action task (add to cart, follow shop)
 * completes against the activity in front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskCellManagerTest {

    @Test
    public void actionTaskCompletesOnceWithTheFrontActivity() {
        TaskCellManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Built and set up after init, so it is the activity in front when the completions run.
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> calls = new ArrayList<>();
        TaskCell cell = TaskCell.activeCell("mission-1").setTaskCallback(new TaskCallbackImpl() {
            @Override
            public boolean onComplete(Context context, Bundle bundle) {
                calls.add(context);
                // Returns false on the first call (size 1) and true on the second (size 2), so the
                // task survives one completion and is removed by the next.
                return calls.size() > 1;
            }
        });
        assertTrue(TaskCellManager.getInstance().joinTaskCell("SHOP_CART", cell));
        // A second cell for a key that already holds one is refused.
        assertFalse(TaskCellManager.getInstance().joinTaskCell("SHOP_CART", TaskCell.activeCell("other")));

        // No cell is joined under FOLLOW_SHOP, so no callback runs.
        TaskCellManager.getInstance().doCompleteTask("FOLLOW_SHOP", null);
        assertEquals(0, calls.size());
        // A callback that reports false keeps the task; the next completion removes it.
        TaskCellManager.getInstance().doCompleteTask("SHOP_CART", null);
        TaskCellManager.getInstance().doCompleteTask("SHOP_CART", null);
        TaskCellManager.getInstance().doCompleteTask("SHOP_CART", null);
        // Three completions give only two calls, because the third finds the key empty.
        assertEquals(2, calls.size());
        assertSame(front, calls.get(0));
        // After the removal the key is free again, so a new cell can join.
        assertTrue(TaskCellManager.getInstance().joinTaskCell("SHOP_CART", TaskCell.activeCell("again")));
        TaskCellManager.getInstance().disposeTask("SHOP_CART");
    }

    @Test
    public void followingTheShopWithATaskWithoutCallbackGoesOn() {
        assertTrue(TaskCellManager.getInstance().joinTaskCell("FOLLOW_SHOP", TaskCell.activeCell("mission-2")));
        try {
            // The cell has no callback set; the test passes as long as completing it throws
            // nothing.
            TaskCellManager.getInstance().doCompleteTask("FOLLOW_SHOP", null);
        } finally {
            TaskCellManager.getInstance().disposeTask("FOLLOW_SHOP");
        }
    }
}
